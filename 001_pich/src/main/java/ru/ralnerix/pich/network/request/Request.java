/*
 * Base for client requests: each request() call opens a new socket, sends a handshake and a
 * one-byte type, then hands the streams to the subclass's doRequest for the type-specific
 * exchange. The handshake writes a magic byte and an int key, then waits for the server's boolean
 * acceptance. The socket is closed whether the exchange returns or throws.
 */
package ru.ralnerix.pich.network.request;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import ru.ralnerix.pich.PichClient;
import ru.ralnerix.pich.helper.IOHelper;

public abstract class Request<Result> {

    public static final byte PROTOCOL_MAGIC = ((byte) 0b10011000);
    private InetSocketAddress address;
    protected Type type;
    protected int superSecretKey;


    public Request(InetSocketAddress address, Type type, int superSecretKey) {
        this.address = address;
        this.type = type;
        this.superSecretKey = superSecretKey;
    }

    /**
     * Returns doRequest's result; any exception from the handshake or the exchange propagates
     * after the socket is closed.
     */
    public Result request() throws Exception {
        Socket socket = IOHelper.newSocket(address);
        try {
            InputStream input  = socket.getInputStream();
            OutputStream output = socket.getOutputStream();
            writeHandshake(input, output);
            // Tells the server which exchange follows; subclasses may change type in their
            // constructors before this is written.
            output.write(type.id);
            PichClient.Logger.info("Start request with id: " + type.name());
            Result res = doRequest(input, output);
            PichClient.Logger.info("Success request with id: " + type.name());
            return res;
        } finally {
            socket.close();
        }
    }

    protected abstract Result doRequest(InputStream input, OutputStream output) throws Exception;


    private void writeHandshake(InputStream input, OutputStream output) throws IOException {
        // DataOutputStream and DataInputStream add no buffering of their own, so wrapping the same
        // streams again in doRequest loses no bytes.
        DataOutputStream dataOutput = new DataOutputStream(output);
        DataInputStream dataInput = new DataInputStream(input);
        dataOutput.write(PROTOCOL_MAGIC);
        dataOutput.writeInt(superSecretKey);

        // Flushed so the handshake reaches the server before the client blocks on its reply.
        output.flush();

        if (!dataInput.readBoolean()) {
            throw new ConnectionNotAcceptedException("Server side not accepted this connection");
        }

    }


    public enum Type {

        /**
         * These ids are sent on the wire and must match the server's numbering.
         */
        UPLOAD_FILE((byte) 0),
        DOWNLOAD_FILE((byte) 1),
        UPLOAD_PICTURE((byte) 2),
        DOWNLOAD_PICTURE((byte) 3);

        final byte id;

        Type(byte id) {
            this.id = id;
        }
    }

}
