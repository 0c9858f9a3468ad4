/*
 * Static helpers for reading images and files and for opening sockets. Every image loader ends in
 * ImageIO.read: a File becomes a URL, the URL's stream is opened and closed around the read, and a
 * byte array is wrapped in a stream. The threaded overload does the same read on a daemon thread
 * and reports through callbacks. Sockets made by newSocket are connected first and then tuned by
 * putFlags, which ties their buffers and read timeout to the constants here. Extension checks work
 * on the lowercased text after the last dot.
 */
package ru.ralnerix.pich.helper;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;

import javafx.util.Callback;

import javax.imageio.ImageIO;

import ru.ralnerix.pich.network.hash.PichFile;

public final class IOHelper {


    /**
     * The send and receive socket buffer size in putFlags, and the largest chunk of an upload or a
     * download.
     */
    public static final int BUFFER_SIZE = 40000;

    public static final String jpeg = "jpeg";
    public static final String jpg = "jpg";
    public static final String gif = "gif";
    public static final String tiff = "tiff";
    public static final String tif = "tif";
    public static final String png = "png";

    /**
     * Returns null when there is no dot, the dot is first (i is 0) or the dot is last; e.g.
     * "Shot.PNG" gives "png", "a.tar.gz" gives "gz", while ".png" and "shot." give null.
     */
    public static String getExtension(File f) {
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');

        if (i > 0 &&  i < s.length() - 1) {
            ext = s.substring(i+1).toLowerCase();
        }
        return ext;
    }
    /**
     * Read timeout in milliseconds, passed to setSoTimeout; a blocked read then throws
     * SocketTimeoutException after 40 s.
     */
    private static final int SOCKET_TIMEOUT = 40000;

    /**
     * Looks the name up on the system class loader and turns a missing resource into an
     * IOException that names it.
     */
    public static URL getResourceUrl(String file) throws IOException {
        URL url = ClassLoader.getSystemResource(file);
        if (url == null) {
            throw new IOException("No such file: " + file);
        }
        return url;
    }

    /**
     * True only for jpeg, jpg and png; the match ignores case because getExtension lowercases, and
     * a null extension gives false.
     */
    public static boolean isImage(File file) {
        String extension = getExtension(file);
        if (extension != null) {
            if (extension.equals(jpeg) ||
               extension.equals(jpg) ||
               extension.equals(png)) {
                return true;
            } else return false;
        }
        return false;
    }

    public static InputStream getResourceInput(URL url) throws IOException {
        return url.openStream();
    }

    public static InputStream getResourceInput(String file) throws IOException {
        return getResourceInput(getResourceUrl(file));
    }

    public static BufferedReader getResourceReader(InputStream input) {
        return new BufferedReader(new InputStreamReader(input));
    }

    /**
     * Reads the file on a new daemon thread, which does not keep the JVM alive, and returns the
     * already started thread. Both callbacks run on that thread; ImageIO.read passes null to
     * onSuccess when no reader fits, and any exception, including one thrown by onSuccess, goes to
     * onError.
     */
    public static Thread loadImage(final File file, final Callback<BufferedImage, Void> onSuccess, final  Callback<Exception, Void> onError) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    onSuccess.call(ImageIO.read(file));
                } catch (Exception e) {
                    onError.call(e);
                }
            }
        });
        t.setName("Load image thread");
        t.setDaemon(true);
        t.start();
        return t;
    }

    public static BufferedImage loadImage(File file) throws IOException {
        return loadImage(file.toURI().toURL());
    }

    /**
     * The try-with-resources closes the URL stream after decoding, whether or not decoding throws.
     */
    public static BufferedImage loadImage(URL file) throws IOException {
        try (InputStream input = file.openStream()) {
            return loadImage(input);
        }
    }

    public static BufferedImage loadImage(byte[] bytes) throws IOException {
        return ImageIO.read(new ByteArrayInputStream(bytes));
    }

    /**
     * ImageIO.read leaves the stream open, so the caller keeps ownership of it.
     */
    public static BufferedImage loadImage(InputStream input) throws IOException {
        return ImageIO.read(input);
    }

    public static void putFlags(Socket socket) throws SocketException {
        socket.setKeepAlive(false);
        socket.setTcpNoDelay(false);
        socket.setReuseAddress(true);
        // SO_TIMEOUT bounds reads only; it does not apply to connect.
        socket.setSoTimeout(SOCKET_TIMEOUT);
        socket.setTrafficClass(28);
        socket.setSendBufferSize(BUFFER_SIZE);
        socket.setReceiveBufferSize(BUFFER_SIZE);
        // Relative weights for connection time, latency and bandwidth, so bandwidth ranks highest.
        socket.setPerformancePreferences(0, 1, 2);
    }

    /**
     * The array is sized from the file's length on disk, cast to int, and filled by a single read
     * from the PichFile's stream, which is then closed.
     */
    public static byte[] loadFile(PichFile f) throws IOException {
        byte[] bytes = new byte[(int) f.getFile().length()];
        InputStream input = f.getInputStream();
        input.read(bytes);
        input.close();
        return bytes;
    }

    /**
     * connect(address) is called without a connect timeout, so it blocks until the connection
     * succeeds or fails; the flags are applied only after it returns.
     */
    public static Socket newSocket(InetSocketAddress address) throws IOException {
        Socket socket = new Socket();
        socket.connect(address);
        putFlags(socket);
        return socket;
    }

}
