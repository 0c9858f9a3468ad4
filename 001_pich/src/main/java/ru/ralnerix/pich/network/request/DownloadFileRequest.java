/*
 * Downloads a file by id over a request connection, reading it in chunks and checking it against
 * an MD5 digest before returning the bytes. Request.request() opens the socket, performs the
 * handshake and sends the type byte, then calls doRequest, which runs the exchange below on the
 * same streams. Each received chunk is acknowledged to the server and reported to the callback as
 * a State of bytes loaded versus total length. Subclasses can read extra fields between the
 * server's accept flag and the length through readExtra, and wrap the bytes in their own Result.
 */
package ru.ralnerix.pich.network.request;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.DigestException;
import java.security.MessageDigest;
import java.util.Arrays;

import javafx.util.Callback;

import net.minecraft.client.resources.I18n;

import ru.ralnerix.pich.helper.IOHelper;

public class DownloadFileRequest<T extends DownloadFileRequest.Result> extends Request<DownloadFileRequest.Result> {

    private final int fileId;
    /**
     * Called synchronously inside the download loop, on the thread that called request(), once per
     * chunk.
     */
    private final Callback<State, Void> callback;

    public DownloadFileRequest(InetSocketAddress address, int superSecretKey, int fileId, Callback<State, Void> callback) {
        super(address, Type.DOWNLOAD_FILE, superSecretKey);
        this.fileId = fileId;
        this.callback = callback;
    }

    @Override
    protected T doRequest(InputStream input, OutputStream output) throws Exception {
        DataOutputStream dataOutput = new DataOutputStream(output);
        DataInputStream dataInput = new DataInputStream(input);
        // The server first signals whether it can serve the request; only after a true answer is
        // the file id sent.
        if (!dataInput.readBoolean())
            throw new Exception(I18n.func_135052_a("request.exception.cant_receive"));
        dataOutput.writeInt(fileId);
        dataOutput.flush();
        // A false answer means the server will not supply this id; the id becomes the NoSuchFile
        // message.
        boolean accept = dataInput.readBoolean();
        if (!accept)
            throw new NoSuchFile(String.valueOf(fileId));
        // Subclass hook that must consume exactly what the server sends here, or the length read
        // next would be misaligned.
        readExtra(dataInput, dataOutput);
        int length = dataInput.readInt();
        if (length < 0)
            throw new IOException("Invalid file length: " + length);
        int loaded = 0;
        // Initial capacity is capped at one buffer and the ByteBuf grows as chunks are written, so
        // a large announced length is not allocated up front.
        ByteBuf picture = Unpooled.buffer(Math.min(length, IOHelper.BUFFER_SIZE));
        while (loaded < length) {
            // For a buffer size of 4096 and a length of 10000, the loop reads 4096, 4096, then
            // 1808 bytes; a length of 0 skips the loop, fires no callback and checks the digest of
            // an empty array.
            int remaining = Math.min(IOHelper.BUFFER_SIZE, length - loaded);
            byte[] tmpBuffer = new byte[remaining];
            receive(tmpBuffer, remaining, dataInput);
            picture.writeBytes(tmpBuffer);
            loaded += remaining;
            // One int 0 is written per received chunk, so the server gets an acknowledgement for
            // every chunk.
            dataOutput.writeInt(0);
            updateState(loaded, length);
            // Thread.interrupted() clears the flag; the InterruptedException reaches request(),
            // whose finally closes the socket.
            if (Thread.interrupted()) throw new InterruptedException();
        }
        byte[] bytes = new byte[picture.readableBytes()];
        picture.readBytes(bytes);

        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        messageDigest.update(bytes);
        // The announced digest length must equal MD5's 16 bytes, otherwise the exchange aborts
        // before reading the digest.
        int digestLength = dataInput.readInt();
        if (digestLength != messageDigest.getDigestLength())
            throw new DigestException("Попробуйте повторить");
        byte[] serverDigest = new byte[digestLength];
        receive(serverDigest, digestLength, dataInput);
        // The MD5 of the received bytes must match the server's, so mismatched data is never
        // returned.
        if (!Arrays.equals(messageDigest.digest(), serverDigest))
            throw new DigestException("Попробуйте повторить");

        return (T) new Result(bytes);
    }

    /**
     * Loops until exactly remaining bytes are in buffer, since one read may return fewer than
     * requested; end of stream throws EOFException.
     */
    private void receive(byte[] buffer, int remaining, DataInputStream dataInput) throws IOException {
        int downloaded = 0;
        while (downloaded < remaining) {
            int read = dataInput.read(buffer, downloaded, remaining - downloaded);
            // Stream closed before all bytes arrived
            if (read < 0)
                throw new EOFException();
            downloaded += read;
        }
    }

    /**
     * The default reads nothing, so the base exchange goes straight from the accept flag to the
     * length.
     */
    protected void readExtra(DataInputStream dataInput, DataOutputStream dataOutput) throws IOException {
    }


    private void updateState(int loaded, int size) {
        callback.call(new State(loaded, size));
    }

    public static class State {

        private int downloaded;
        private int size;

        public State(int downloaded, int size) {
            this.downloaded = downloaded;
            this.size = size;
        }

        public int getDownloaded() {
            return downloaded;
        }

        public int getSize() {
            return size;
        }
    }

    /**
     * getPicture returns the stored array itself, not a copy.
     */
    public static class Result {

        private byte[] file;

        public Result(byte[] picture) {
            file = picture;
        }

        public byte[] getPicture() {
            return file;
        }
    }

    public static class NoSuchFile extends Exception {

        public NoSuchFile(String message) {
            super(message);
        }
    }

    public static void main(String[] args) throws IOException {
        new Socket(InetAddress.getByName("127.0.0.1"), 1017);
    }
}
