/*
 * Uploads one picture in two stages: a fresh key is obtained from a new SuperSecretKeyRequester,
 * then an UploadPictureRequest is built from NetworkHandler's address, the key, the wrapped
 * picture and the callbacks, and its Result is returned. The key is fetched outside any lock, but
 * startRequest is static synchronized, so request calls from different threads run one after
 * another. Errors from either stage propagate to the caller; PicturesManager calls this from its
 * send thread.
 */
package ru.ralnerix.pich.misc;

import java.awt.image.BufferedImage;
import java.net.InetSocketAddress;

import javafx.util.Callback;

import ru.ralnerix.pich.PichClient;
import ru.ralnerix.pich.network.NetworkHandler;
import ru.ralnerix.pich.network.SuperSecretKeyRequester;
import ru.ralnerix.pich.network.hash.PichPicture;
import ru.ralnerix.pich.network.request.UploadFileRequest;
import ru.ralnerix.pich.network.request.UploadPictureRequest;

final class PictureSender {

    /**
     * Shared status text read through getDescription and written only by error.
     */
    private static String description = "";

    private PictureSender() {}

    public static UploadFileRequest.Result sendPicture(BufferedImage picture, Callback<UploadFileRequest.State, Void> callback, String desc, String message) throws Exception {
        PichClient.Logger.info("Start sending picture");
        PichClient.Logger.info("Start waiting for super secret key");
        SuperSecretKeyRequester requester = new SuperSecretKeyRequester();
        int key = requester.request();
        PichClient.Logger.info("Key was received");
        return startRequest(key, new PichPicture(picture), callback, desc, message);
    }

    public static String getDescription() {
        return description;
    }

    /**
     * A null address becomes an exception before any request is built. The request constructor
     * takes message before desc, the reverse of this method's parameter order.
     */
    private static synchronized UploadFileRequest.Result startRequest(int superSecretKey, PichPicture picture, Callback<UploadFileRequest.State, Void> callback, String desc, String message) throws Exception {
        InetSocketAddress address = NetworkHandler.getAddress();
        if (address == null) throw new Exception("Socket address is null. Can't send picture.");
        UploadPictureRequest request = new UploadPictureRequest(address, superSecretKey, picture, callback, message, desc);
        PichClient.Logger.info("Start sending picture.");
        return request.request();
    }

    private static void error(String error) {
        description = error;
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {

        }
        description = "";
    }
}
