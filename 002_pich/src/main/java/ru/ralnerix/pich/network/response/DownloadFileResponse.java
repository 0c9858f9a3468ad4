/*
 * Streams a stored file to a socket client in a fixed sequence: a permission flag (with a text
 * reason on refusal), the requested id read as an int, an existence flag, the writeExtra hook, the
 * length, the bytes in blocks and finally an MD5 digest prefixed by its length. hasFile and
 * getFile look up the manager's file provider and, like writeExtra, can be overridden by
 * subclasses.
 */
package ru.ralnerix.pich.network.response;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import ru.ralnerix.pich.PichServer;

public class DownloadFileResponse extends Response {

    @Override
    protected void doReply(InputStream in, OutputStream os) throws Exception {
        DataOutputStream dataOut = new DataOutputStream(os);
        DataInputStream dataIn = new DataInputStream(in);

        if (PichServer.MANAGER.getPermissionProvider().canReceive(getPlayer())) {
            dataOut.writeBoolean(true);
        } else {
            dataOut.writeBoolean(false);
            dataOut.writeUTF("You don't have enough permissions");
            dataOut.flush();
            return;
        }
        dataOut.flush();

        int fileId = dataIn.readInt();

        // An unknown id ends the exchange right after this false flag.
        if (!hasFile(fileId)) {
            dataOut.writeBoolean(false);
            return;
        }
        dataOut.writeBoolean(true);

        writeExtra(dataIn, dataOut, fileId);

        byte[] bytes = getFile(fileId);

        int length = bytes.length;
        int uploaded = 0;

        dataOut.writeInt(length);
        dataOut.flush();

        // the client acknowledges every block with 0
        while (uploaded < length) {
            // Blocks are at most BUFFER_SIZE bytes: for 100000 bytes this sends 40000, 40000 and
            // 20000, waiting for an int acknowledgement after each; any non-zero reply aborts with
            // an IOException.
            int block = Math.min(BUFFER_SIZE, length - uploaded);
            dataOut.write(bytes, uploaded, block);
            dataOut.flush();
            uploaded += block;
            int resp = dataIn.readInt();
            if (resp != 0) throw new IOException("Error on sever side");
        }

        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        messageDigest.update(bytes);
        byte[] digest = messageDigest.digest();

        dataOut.writeInt(digest.length);
        dataOut.write(digest);
        dataOut.flush();
    }

    protected void writeExtra(DataInputStream input, DataOutputStream output, int fileId) throws IOException {}

    protected boolean hasFile(int fileId) {
        return PichServer.MANAGER.getFileProvider().hasFile(fileId);
    }

    protected byte[] getFile(int fileId) {
        return PichServer.MANAGER.getFileProvider().getFile(fileId);
    }
}
