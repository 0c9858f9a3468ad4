/*
 * Uploads a picture: it first checks the picture's width and height against the manager's maximum,
 * sends them for the server to confirm, then sends the message and description strings. It then
 * calls UploadFileRequest.doRequest for the chunked upload, digest and id.
 */
package ru.ralnerix.pich.network.request;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javafx.util.Callback;

import net.minecraft.client.resources.I18n;

import ru.ralnerix.pich.PichClient;
import ru.ralnerix.pich.network.hash.PichPicture;

public class UploadPictureRequest extends UploadFileRequest {

    private final String message;
    private final String desc;

    public UploadPictureRequest(InetSocketAddress address, int superSecretKey, PichPicture picture, Callback<State, Void> callback, String message, String desc) throws Exception {
        super(address, superSecretKey, picture, callback);
        this.message = message;
        this.desc = desc;
        // Replaces UPLOAD_FILE set by the parent constructor; request() reads type when sending
        // the type byte.
        type = Type.UPLOAD_PICTURE;
    }

    @Override
    protected Result doRequest(InputStream input, OutputStream output) throws Exception {

        DataOutputStream dataOutput = new DataOutputStream(output);
        DataInputStream dataInput = new DataInputStream(input);
        // Each dimension must be at most getMaxDim(), and equal values pass; a failure throws
        // before any picture field is sent, and the server checks again below.
        if (!(((PichPicture) file).getWidth() <= PichClient.MANAGER.getMaxDim() && ((PichPicture) file).getHeight() <= PichClient.MANAGER.getMaxDim())) {
            throw new Exception(I18n.func_135052_a("request.exception.wrong_dim"));
        }

        dataOutput.writeInt(((PichPicture) file).getWidth());
        dataOutput.writeInt(((PichPicture) file).getHeight());
        dataOutput.flush();
        if (!dataInput.readBoolean())
            throw new Exception(I18n.func_135052_a("request.exception.wrong_dim"));

        // writeUTF throws NullPointerException on null and UTFDataFormatException when the
        // encoding exceeds 65535 bytes, so both strings must be non-null and short enough.
        dataOutput.writeUTF(message);
        dataOutput.writeUTF(desc);

        dataOutput.flush();

        return super.doRequest(input, output);
    }
}
