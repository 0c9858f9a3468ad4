/*
 * Uploads a file's bytes in chunks and returns the id the server assigns to it. After the base
 * handshake and type byte, doRequest waits for the server's readiness, announces the size, sends
 * chunks that the server answers one int each, then sends an MD5 digest and reads a success flag
 * and the id. The callback receives progress after every answered chunk. The file field is
 * protected so subclasses can send their own header fields and then call this doRequest.
 */
package ru.ralnerix.pich.network.request;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;

import javafx.util.Callback;

import net.minecraft.client.resources.I18n;

import ru.ralnerix.pich.PichClient;
import ru.ralnerix.pich.helper.IOHelper;
import ru.ralnerix.pich.network.hash.PichFile;

public class UploadFileRequest extends Request<UploadFileRequest.Result> {

    private final Callback<State, Void> callback;
    protected PichFile file;

    public UploadFileRequest(InetSocketAddress address, int superSecretKey, PichFile file, Callback<State, Void> callback) throws Exception {
        super(address, Type.UPLOAD_FILE, superSecretKey);
        this.callback = callback;
        // A null file is rejected here because doRequest reads its bytes without checking.
        if (file == null)
            throw new Exception("File is null");
        this.file = file;
    }

    @Override
    protected Result doRequest(InputStream input, OutputStream output) throws Exception {

        DataOutputStream dataOutput = new DataOutputStream(output);
        DataInputStream dataInput = new DataInputStream(input);

        // The digest is computed before any exchange and sent only after all data.
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        messageDigest.update(file.getBytes());
        byte[] digest = messageDigest.digest();

        // On refusal the server sends a string that becomes the key for the exception message.
        if (!dataInput.readBoolean()) {
            throw new Exception(I18n.func_135052_a(dataInput.readUTF()));
        }


        int uploaded = 0;
        byte[] bytes = file.getBytes();
        int size = bytes.length;
        // The server may refuse the announced size, which is reported as too_big_file.
        dataOutput.writeInt(size);
        dataOutput.flush();
        if (!dataInput.readBoolean())
            throw new Exception(I18n.func_135052_a("request.exception.too_big_file"));
        while (uploaded < size) {
            // With a buffer size of 4096 and 5000 bytes, the loop sends 4096 then 904; an empty
            // file skips straight to the digest.
            int remaining = Math.min(IOHelper.BUFFER_SIZE, size - uploaded);
            dataOutput.write(bytes, uploaded, remaining);
            dataOutput.flush();
            uploaded += remaining;
            // The server answers each chunk with an int; -1 aborts, any other value continues.
            int resp = dataInput.readInt();
            if (resp == -1)
                throw new IOException("Error on server side");
            // Checked only after the server's reply, so the current chunk is already sent;
            // request()'s finally closes the socket.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            updateState(uploaded, size);
        }


        dataOutput.writeInt(digest.length);
        dataOutput.write(digest);
        dataOutput.flush();


        // A false flag throws, so a returned Result always has success set to true.
        boolean success = dataInput.readBoolean();
        if (!success)
            throw new Exception("File wasn't accepted");
        int id = dataInput.readInt();
        PichClient.Logger.info("Received id: " + id);
        return new Result(success, id);
    }


    private void updateState(int sent, int size) {
        callback.call(new State(sent, size));
    }

    public static class Result {

        private boolean success = false;
        private int id;


        public Result(boolean success, int id) {
            this.success = success;
            this.id = id;
        }

        public boolean isSuccess() {
            return success;
        }

        public int getId() {
            return id;
        }
    }

    public static class State {

        private int sent = 0;
        private int size;

        public State(int sent, int size) {
            this.sent = sent;
            this.size = size;
        }

        public int getSent() {
            return sent;
        }

        public int getSize() {
            return size;
        }
    }
}
