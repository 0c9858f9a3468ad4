/*
 * Downloads a picture through the file-download exchange, differing only in the type byte sent and
 * the Result class returned.
 */
package ru.ralnerix.pich.network.request;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javafx.util.Callback;

public class DownloadPictureRequest extends DownloadFileRequest<DownloadPictureRequest.Result> {

    public DownloadPictureRequest(InetSocketAddress address, int superSecretKey, int picture, Callback<State, Void> callback) {
        super(address, superSecretKey, picture, callback);
        // Replaces the DOWNLOAD_FILE type stored by the parent constructor; request() reads this
        // field when writing the type byte.
        type = Type.DOWNLOAD_PICTURE;
    }

    @Override
    protected Result doRequest(InputStream input, OutputStream output) throws Exception {
        // Runs the whole base exchange, digest check included, then rewraps the bytes in this
        // class's Result.
        DownloadFileRequest.Result dResult = super.doRequest(input, output);
        return new Result(dResult.getPicture());
    }

    @Override
    protected void readExtra(DataInputStream dataInput, DataOutputStream dataOutput) throws IOException {

    }

    public class Result extends DownloadFileRequest.Result {
        public Result(byte[] picture) {
            super(picture);
        }
    }
}
