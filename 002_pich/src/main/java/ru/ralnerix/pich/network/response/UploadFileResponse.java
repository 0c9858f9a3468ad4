/*
 * Receives a file from a socket client and stores it: after a permission flag it reads a size,
 * confirms it, takes the bytes in acknowledged blocks, checks the client's MD5 digest against its
 * own, runs the isValid hook and on success replies true followed by the id that putFile returns.
 * Every refusal is a single false flag, except the permission refusal, which adds a text reason.
 * Subclasses change what counts as valid and where the bytes go by overriding isValid and putFile.
 */
package ru.ralnerix.pich.network.response;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Arrays;

import ru.ralnerix.pich.PichServer;

public class UploadFileResponse extends Response {

    @Override
    protected void doReply(InputStream in, OutputStream os) throws Exception {

        DataOutputStream dataOut = new DataOutputStream(os);
        DataInputStream dataIn = new DataInputStream(in);

        if (PichServer.MANAGER.getPermissionProvider().canSend(getPlayer())) {
            dataOut.writeBoolean(true);
        } else {
            dataOut.writeBoolean(false);
            dataOut.writeUTF("You don't have enough permissions");
            dataOut.flush();
            return;
        }
        dataOut.flush();

        int size = dataIn.readInt();

        // A negative size is refused; a size of 0 is accepted, skips the block loop and yields the
        // digest of an empty array.
        if (size < 0) {
            dataOut.writeBoolean(false);
            dataOut.flush();
            return;
        }

        dataOut.writeBoolean(true);
        dataOut.flush();

        int downloaded = 0;

        // The initial capacity is only a hint; the buffer grows as blocks are written past it.
        ByteBuf buffer = Unpooled.buffer(Math.min(size, BUFFER_SIZE));

        // every received block is acknowledged with 0
        while (downloaded < size) {
            int block = Math.min(BUFFER_SIZE, size - downloaded);
            byte[] buf = new byte[block];
            receive(buf, block, dataIn);
            buffer.writeBytes(buf);
            downloaded += buf.length;
            dataOut.writeInt(0);
            dataOut.flush();
        }

        byte[] file = new byte[buffer.readableBytes()];
        buffer.readBytes(file);
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        messageDigest.update(file);
        byte[] digest = messageDigest.digest();

        int length = dataIn.readInt();
        if (length != digest.length) {
            PichServer.Logger.info("File digests mismatch");
            dataOut.writeBoolean(false);
            dataOut.flush();
            return;
        }
        byte[] clientDigest = new byte[length];
        receive(clientDigest, length, dataIn);

        if (!Arrays.equals(digest, clientDigest)) {
            PichServer.Logger.info("File digests mismatch");
            dataOut.writeBoolean(false);
            dataOut.flush();
            return;
        }
        if (isValid(file)) {
            dataOut.writeBoolean(true);
            dataOut.flush();
            int id = putFile(file);
            dataOut.writeInt(id);
            dataOut.flush();
        } else {
            dataOut.writeBoolean(false);
            dataOut.flush();
        }
    }

    /**
     * A single read may return fewer bytes than asked, so this loops until exactly remaining bytes
     * have arrived, and throws EOFException if the stream ends first.
     */
    private void receive(byte[] buffer, int remaining, DataInputStream input) throws IOException {
        int downloaded = 0;
        while (downloaded < remaining) {
            int read = input.read(buffer, downloaded, remaining - downloaded);
            if (read < 0) throw new EOFException();
            downloaded += read;
        }
    }

    protected boolean isValid(byte[] file) {
        return true;
    }

    protected int putFile(byte[] file) {
        int id = PichServer.MANAGER.getFileProvider().putFile(file);
        // Records the uploader's func_70005_c_ value under the new id in the manager's uploaders
        // map.
        PichServer.MANAGER.uploaders.put(id, getPlayer().func_70005_c_());
        return id;
    }
}
