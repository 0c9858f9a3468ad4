/*
 * Wraps a local file with a numeric id and runs uploads and downloads of it. Each transfer first
 * blocks for a fresh key from SuperSecretKeyRequester. It then builds an upload or download
 * request from that key, the address from NetworkHandler and the caller's progress callback. The
 * stream and byte accessors give the request classes and IOHelper access to the file's contents.
 */
package ru.ralnerix.pich.network.hash;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javafx.util.Callback;

import ru.ralnerix.pich.helper.IOHelper;
import ru.ralnerix.pich.network.NetworkHandler;
import ru.ralnerix.pich.network.SuperSecretKeyRequester;
import ru.ralnerix.pich.network.request.DownloadFileRequest;
import ru.ralnerix.pich.network.request.UploadFileRequest;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

public class PichFile {

    protected File file;
    /**
     * Stays 0 when the file-only constructor is used, yet download sends it as the id of the file
     * to fetch.
     */
    protected int id;

    public PichFile(int id, File file) throws Exception {
        this.id = id;
        this.file = file;
    }

    public PichFile(File file) throws Exception {
        this.file = file;
    }

    public int getId() {
        return id;
    }

    /**
     * Throws TimeoutException if no key arrives within 30 seconds, and the upload is then never
     * started.
     */
    public UploadFileRequest.Result sendToServer(Callback<UploadFileRequest.State, Void> callback) throws Exception {
        SuperSecretKeyRequester keyRequester = new SuperSecretKeyRequester();
        int key = keyRequester.request();
        return doSendToServer(key, callback);
    }

    public UploadFileRequest.Result sendToServerAndSaveToCache() {  //Currently unsupported
        throw new NotImplementedException();
    }

    private UploadFileRequest.Result doSendToServer(int key, Callback<UploadFileRequest.State, Void> callback) throws Exception {
        // The address is null until the server's settings have arrived.
        UploadFileRequest request = new UploadFileRequest(NetworkHandler.getAddress(), key, this, callback);
        return request.request();
    }

    public DownloadFileRequest.Result download(Callback<DownloadFileRequest.State, Void> callback) throws Exception {
        SuperSecretKeyRequester keyRequester = new SuperSecretKeyRequester();
        int key = keyRequester.request();
        return doDownload(key, callback);
    }

    public DownloadFileRequest.Result downloadAndSaveToCache() {
        throw new NotImplementedException();
    }

    public DownloadFileRequest.Result doDownload(int key, Callback<DownloadFileRequest.State, Void> callback) throws Exception {
        DownloadFileRequest request = new DownloadFileRequest(NetworkHandler.getAddress(), key, id, callback);
        // The cast assumes request() returns a download result.
        return (DownloadFileRequest.Result) request.request();
    }

    public InputStream getInputStream() throws FileNotFoundException {
        return new FileInputStream(file);
    }

    public OutputStream getOutputStream() throws FileNotFoundException {
        // FileOutputStream truncates an existing file when it opens, so the old contents are lost
        // before any byte is written.
        return new FileOutputStream(file);
    }

    public File getFile() {
        return file;
    }

    public byte[] getBytes() throws IOException {
        return IOHelper.loadFile(this);
    }
}
