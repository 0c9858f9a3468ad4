/*
 * Serves pictures through the same download exchange as its parent: doReply delegates unchanged,
 * hasFile makes the same file-provider lookup, and writeExtra writes nothing, so the bytes on the
 * wire match a plain file download.
 */
package ru.ralnerix.pich.network.response;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ru.ralnerix.pich.PichServer;

public class DownloadPictureResponse extends DownloadFileResponse {

    @Override
    protected void doReply(InputStream in, OutputStream os) throws Exception {
        super.doReply(in, os);
    }

    @Override
    protected boolean hasFile(int fileId) {
        return PichServer.MANAGER.getFileProvider().hasFile(fileId);
    }

    @Override
    protected void writeExtra(DataInputStream input, DataOutputStream output, int fileId) throws IOException {

    }
}
