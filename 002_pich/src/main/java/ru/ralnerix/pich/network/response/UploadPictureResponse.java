/*
 * Extends the upload exchange with a picture preamble: the client first sends width and height,
 * gets a flag saying whether both fit the player's maximum dimension, then sends two UTF strings
 * before the parent's exchange runs on the same streams. The strings are kept in fields so putFile
 * can pass them to the manager's dispatchImage along with the uploader.
 */
package ru.ralnerix.pich.network.response;

import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ru.ralnerix.pich.PichServer;
import ru.ralnerix.pich.helper.IOHelper;

public class UploadPictureResponse extends UploadFileResponse {

    String message;
    String pictureMessage;

    private int width;
    private int height;

    @Override
    protected void doReply(InputStream in, OutputStream os) throws Exception {
        DataOutputStream dataOut = new DataOutputStream(os);
        DataInputStream dataIn = new DataInputStream(in);
        width = dataIn.readInt();
        height = dataIn.readInt();
        int max = PichServer.MANAGER.getPermissionProvider().maxDim(getPlayer());
        // Reading continues whichever flag is sent; isValid later checks the decoded image itself
        // against the same limit.
        dataOut.writeBoolean(width <= max && height <= max);
        dataOut.flush();

        message = dataIn.readUTF();
        pictureMessage = dataIn.readUTF();
        super.doReply(in, os);

    }

    @Override
    protected boolean isValid(byte[] image) {
        try {
            BufferedImage picture = IOHelper.loadImage(image);
            int imgW = picture.getWidth();
            int imgH = picture.getHeight();
            int max = PichServer.MANAGER.getPermissionProvider().maxDim(getPlayer());
            return imgW <= max && imgH <= max;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected int putFile(byte[] file) {
        return PichServer.MANAGER.dispatchImage(file, this.message, this.pictureMessage, getPlayer().func_70005_c_());
    }
}
