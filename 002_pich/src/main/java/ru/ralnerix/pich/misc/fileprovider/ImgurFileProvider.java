package ru.ralnerix.pich.misc.fileprovider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javafx.util.Callback;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;

import ru.ralnerix.pich.PichServer;
import ru.ralnerix.pich.helper.IOHelper;

/**
 * Stores pictures on Imgur through its HTTP API and keeps each id's link and delete hash in
 * memory. Uploads and downloads each run on a daemon thread with success and error callbacks, and
 * putFile and getFile join that thread, so they block until it ends. deleteFile tries a remote
 * delete once, while dump tries each image up to five times. The map lives only in memory, so ids
 * are lost when the instance goes away.
 */
public class ImgurFileProvider implements FileProvider {

    /**
     * Filled only by the upload success callback and emptied only by a successful deleteFile.
     */
    private Map<Integer, ImgurFile> picturesLinks = new HashMap<>();
    /**
     * Sent after "Client-ID " in the Authorization header of uploads.
     */
    public static final String CLIENT_ID = "YOUR_IMGUR_CLIENT_ID";

    /**
     * Post-incremented in putFile, so the first id is 0.
     */
    private int id = 0;

    public ImgurFileProvider() {
        PichServer.Logger.log.warn("You choose Imgur files provider, so you can't upload big pictures.");
    }

    @Override
    public boolean hasFile(int id) {
        // Checks only the local map; nothing is asked of Imgur.
        return picturesLinks.containsKey(id);
    }

    @Override
    public byte[] getFile(int id) {
        if (hasFile(id)) {
            // Declared final so the callback below can write into it.
            final ByteBuf buffer = Unpooled.buffer();
            String link = picturesLinks.get(id).link;
            try {
                // The downloaded image is re-encoded as PNG into the buffer. If the download or
                // decoding fails, the buffer stays empty and null is returned.
                download(link, new Callback<BufferedImage, Void>() {
                    @Override
                    public Void call(BufferedImage param) {
                        ByteBufOutputStream out = new ByteBufOutputStream(buffer);
                        try {
                            ImageIO.write(param, "png", out);
                            out.flush();
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }, new Callback<Exception, Void>() {
                    @Override
                    public Void call(Exception param) {
                        param.printStackTrace();
                        return null;
                    }
                }).join();
                return buffer.isReadable() ? ByteBufUtil.getBytes(buffer) : null;

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Null also for an unknown id or when the wait is interrupted.
        return null;
    }

    @Override
    public void deleteFile(int id) {
        // The map entry is removed only after the remote delete succeeded, so a failed delete
        // keeps the entry, and dump will try it again.
        if (hasFile(id)) {
            try {
                delete(picturesLinks.get(id).deleteHash);
                picturesLinks.remove(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the link for reading and returns null after printing any URL or I/O error.
     */
    private InputStream getURLInput(String link) {
        try {
            URL url = new URL(link);
            return url.openConnection().getInputStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int putFile(byte[] bytes) {
        // The id is taken before uploading and is returned whatever happens. If the upload fails,
        // the error callback steps the counter back so the next putFile gets the same number, and
        // the returned id has no map entry.
        final int newId = id++;
        try {
            upload(IOHelper.loadImage(bytes), new Callback<JsonObject, Void>() {
                @Override
                public Void call(JsonObject param) {
                    // Reads data.link and data.deletehash from the response. A missing field
                    // throws inside the upload thread's try, which routes to the error callback.
                    picturesLinks.put(newId, new ImgurFile(param.getAsJsonObject("data").getAsJsonPrimitive("link").getAsString(), param.getAsJsonObject("data").getAsJsonPrimitive("deletehash").getAsString()));
                    return null;
                }

            }, new Callback<Exception, Void>() {
                @Override
                public Void call(Exception param) {
                    id--;
                    param.printStackTrace();
                    return null;
                }
            }).join();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return newId;
    }

    @Override
    public void dump() {
        PichServer.Logger.info("Hello, I'm Imgur files fileprovider, and I have started to delete all my images. Hooray!");
        PichServer.Logger.info("I have to delete " + picturesLinks.size() + " files o_O");
        int deleted = 0;
        for (ImgurFile imgurFile : picturesLinks.values()) {
            // Up to five attempts per image, stopping after the first success. The map is left as
            // it was.
            for (int i = 0; i < 5; i++) {
                try {
                    delete(imgurFile.deleteHash);
                    deleted++;
                    PichServer.Logger.info(String.format("I deleted my %d file", deleted));
                    break;
                } catch (Exception e) {
                    // The number logged is the count of files deleted so far.
                    PichServer.Logger.error(String.format("Some troubles with %d file. I will try to delete it one more time.", deleted));
                    e.printStackTrace();
                }
            }

        }
        PichServer.Logger.info("Hooray! I have deleted all my images=)");

    }

    /**
     * Re-encodes the image as PNG and Base64-encodes it. It posts a form body with image, type=png
     * and a title, sending the Client-ID header, and hands the parsed JSON response to onSuccess.
     * Any exception, including an HTTP error surfacing from getInputStream, goes to onError. The
     * connection and streams are closed in the finally block either way.
     */
    private Thread upload(final BufferedImage image, final Callback<JsonObject, Void> onSuccess, final Callback<Exception, Void> onError) {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                OutputStreamWriter wr = null;
                BufferedReader in = null;
                HttpURLConnection conn = null;
                ByteArrayOutputStream baos = null;

                try {
                    URL url = new URL("https://api.imgur.com/3/upload.json");
                    baos = new ByteArrayOutputStream();
                    ImageIO.write(image, "png", baos);
                    baos.flush();
                    byte[] imageInByte = baos.toByteArray();
                    String encoded = Base64.encodeBase64String(imageInByte);
                    String data = URLEncoder.encode("image", "UTF-8") + "=" + URLEncoder.encode(encoded, "UTF-8") + '&' + "type=png" + '&' + "title=pom";
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Authorization", "Client-ID " + CLIENT_ID);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    wr = new OutputStreamWriter(conn.getOutputStream());
                    wr.write(data);
                    wr.flush();
                    in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    JsonObject response = new JsonParser().parse(in).getAsJsonObject();
                    onSuccess.call(response);
                } catch (Exception e) {
                    onError.call(e);
                } finally {
                    IOUtils.close(conn);
                    IOUtils.closeQuietly(wr);
                    IOUtils.closeQuietly(in);
                    IOUtils.closeQuietly(baos);
                }

            }
        });
        // As a daemon, the thread does not keep the JVM alive; callers wait for it with join.
        t.setDaemon(true);
        t.start();
        return t;
    }


    /**
     * Sends an HTTP DELETE for the image identified by its delete hash and throws on any failure,
     * leaving the caller to decide about retries.
     */
    private void delete(String deleteHash) throws Exception {
        HttpURLConnection conn = null;
        try {
            URL url = new URL("https://api.imgur.com/3/image/" + deleteHash);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("DELETE");
            conn.setRequestProperty("Authorization", "Client-ID YOUR_IMGUR_DELETE_CLIENT_ID");
            // Asking for the response sends the request; anything but 200 is a failed delete.
            if (conn.getResponseCode() != 200) throw new IOException("Imgur didn't delete " + deleteHash + ": " + conn.getResponseCode());
        } finally {
            IOUtils.close(conn);
        }
    }

    /**
     * Reads the image straight from the link with ImageIO on a daemon thread and reports the
     * result or any exception through the callbacks.
     */
    private Thread download(final String link, final Callback<BufferedImage, Void> onSuccess, final Callback<Exception, Void> onError) {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    URL url = new URL(link);
                    onSuccess.call(ImageIO.read(url));
                } catch (Exception e) {
                    onError.call(e);
                }
            }
        });

        t.setDaemon(true);
        t.start();
        return t;
    }

    /**
     * The link is what getFile downloads, and the delete hash is what deleteFile and dump send to
     * remove the image.
     */
    private static class ImgurFile {

        private String link;
        private String deleteHash;

        public ImgurFile(String link, String deleteHash) {
            this.link = link;
            this.deleteHash = deleteHash;
        }

        public String getLink() {
            return link;
        }


        public String getDeleteHash() {
            return deleteHash;
        }
    }
}
