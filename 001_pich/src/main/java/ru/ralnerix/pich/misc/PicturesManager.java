/*
 * Client-side picture cache plus the workers that fill it. Uploads and downloads each run on their
 * own daemon thread, and the thread fields double as busy flags: at most one worker of each kind
 * is tracked, and a new request while one is tracked throws ManagerIsBusyException. Finished
 * workers put their image into the synchronized id-to-image map, which openPicture consults before
 * downloading. The settings fields are plain values set from outside and read elsewhere, such as
 * ScreenshotListener checking isSettingsReceived. A DumpCacheEvent empties the map, resets
 * settingsReceived and drops both workers.
 */
package ru.ralnerix.pich.misc;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javafx.util.Callback;

import net.minecraft.client.Minecraft;

import ru.ralnerix.pich.PichClient;
import ru.ralnerix.pich.client.gui.ViewGui;
import ru.ralnerix.pich.helper.IOHelper;
import ru.ralnerix.pich.network.NetworkHandler;
import ru.ralnerix.pich.network.SuperSecretKeyRequester;
import ru.ralnerix.pich.network.request.DownloadFileRequest;
import ru.ralnerix.pich.network.request.DownloadPictureRequest;
import ru.ralnerix.pich.network.request.UploadFileRequest;

public final class PicturesManager {
    /**
     * Synchronized because workers write it while other threads read it; keys are the ids returned
     * by uploads or requested by downloads.
     */
    private final Map<Integer, BufferedImage> images = Collections.synchronizedMap(new HashMap<Integer, BufferedImage>());
    private boolean settingsReceived = false;
    private int maxDim = 16;
    private boolean canSend = false;
    /**
     * Cap on cached images; addPicture evicts at most one entry per add, so lowering it through
     * setMaxCache shrinks the map only one entry per later add.
     */
    private int maxCache = 20;
    /**
     * Non-null from just before a worker starts until its finally clears the field or dumpCache
     * drops it.
     */
    private Thread sendThread = null, downloadThread = null;

    private void addPicture(int id, BufferedImage image) throws IOException {
        images.put(id, image);
        // Over the cache limit: drop the first key the map yields
        if (images.size() > maxCache) images.remove(images.keySet().toArray()[0]);
    }

    public void showPicture(String message, byte[] image) {


    }

    public boolean isSettingsReceived() {
        return settingsReceived;
    }

    public void setSettingsReceived(boolean settingsReceived) {
        this.settingsReceived = settingsReceived;
    }

    public int getMaxDim() {
        return maxDim;
    }

    public void setMaxDim(int maxDim) {
        this.maxDim = maxDim;
    }

    public int getMaxCache() {
        return maxCache;
    }

    public void setMaxCache(int maxCache) {
        this.maxCache = maxCache;
    }

    public boolean isCanSend() {
        return canSend;
    }

    public void setCanSend(boolean canSend) {
        this.canSend = canSend;
    }

    @SubscribeEvent
    public void dumpCache(DumpCacheEvent e) {
        images.clear();
        // Resetting settingsReceived makes ScreenshotListener ignore input until settings are set
        // again.
        settingsReceived = false;
        if (sendThread != null) {
            // Nulling right after the interrupt frees the slot at once, so a new upload can start
            // while the old worker is still ending.
            sendThread.interrupt();
            sendThread = null;
        }
        if (downloadThread != null) {
            downloadThread.interrupt();
            downloadThread = null;
        }
    }


    /**
     * Rejects a second upload while one runs. The finally block clears sendThread, if it still
     * holds this worker, on both success and failure, so the busy state always ends. All
     * callbacks run on the send thread.
     */
    public void sendPicture(final BufferedImage picture, final Callback<UploadFileRequest.Result, Void> onSuccess, final Callback<Exception, Void> onError, final Callback<UploadFileRequest.State, Void> stateUpdate, final String desc, final String message) throws ManagerIsBusyException {
        if (sendThread != null) throw new ManagerIsBusyException();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UploadFileRequest.Result result = PictureSender.sendPicture(picture, stateUpdate, desc, message);
                    // Caching under the id the upload returned lets a later openPicture of that id
                    // skip the download.
                    addPicture(result.getId(), picture);
                    onSuccess.call(result);
                } catch (Exception e) {
                    PichClient.Logger.error("Error while sending picture");
                    PichClient.Logger.log.error(e);
                    onError.call(e);
                } finally {
                    // After a dump a newer worker may hold the field: it is left to that one.
                    if (sendThread == Thread.currentThread()) sendThread = null;
                }
            }
        });
        // The field is set before start: if a fast worker reached its finally first, the check
        // there would not match, the field would stay set and every later upload would be
        // rejected.
        sendThread = thread;
        thread.setDaemon(true);
        thread.setName("Send thread");
        thread.start();
    }


    /**
     * The view screen is opened first and then filled from the cache or a download. If a download
     * is already running, no download starts for this id and the screen shows the busy error.
     */
    public void openPicture(int id) {
        ViewGui viewGui = new ViewGui(id);
        Minecraft.func_71410_x().func_147108_a(viewGui);
        if (hasPicture(id)) {
            // Cache hit: onSuccess runs at once on the calling thread rather than on a worker.
            viewGui.onSuccess().call(images.get(id));
        } else {
            try {
                startDownloadRequestNewThread(id, viewGui.onSuccess(), viewGui.onError(), viewGui.stateUpdate());
            } catch (ManagerIsBusyException e) {
                viewGui.onError().call(e);
            }
        }
    }

    private boolean hasPicture(int id) {
        return images.containsKey(id);
    }

    public void startDownloadRequestNewThread(final int id, final Callback<BufferedImage, Void> onSuccess, final Callback<Exception, Void> onError, final Callback<DownloadFileRequest.State, Void> stateUpdate) throws ManagerIsBusyException {
        if (downloadThread != null) throw new ManagerIsBusyException();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DownloadPictureRequest.Result result = startDownloadRequest(id, stateUpdate);
                    // The downloaded bytes are decoded through IOHelper before caching, so the map
                    // always holds decoded images.
                    BufferedImage image = IOHelper.loadImage(result.getPicture());
                    addPicture(id, image);
                    onSuccess.call(image);
                } catch (Exception e) {
                    PichClient.Logger.error("Error while downloading picture");
                    e.printStackTrace();
                    onError.call(e);
                } finally {
                    if (downloadThread == Thread.currentThread()) downloadThread = null;
                }
            }
        });
        // Set before start for the same reason as sendThread in sendPicture.
        downloadThread = thread;
        thread.setDaemon(true);
        thread.setName("Download thread " + id);
        thread.start();
    }

    /**
     * Only interrupts; downloadThread stays set until the worker's finally runs, so new downloads
     * are still rejected until then.
     */
    public void interuptDownload() {
        if (downloadThread != null) downloadThread.interrupt();
    }


    public void interuptSend() {
        if (sendThread != null) sendThread.interrupt();
    }



    /**
     * Runs on the caller's thread. Unlike uploads, it uses the key from the static
     * SuperSecretKeyRequester.getKey() instead of requesting a new one, and casts the request's
     * result to DownloadPictureRequest.Result.
     */
    public DownloadPictureRequest.Result startDownloadRequest(int id, Callback<DownloadFileRequest.State, Void> stateCallback) throws Exception {
        InetSocketAddress address = NetworkHandler.getAddress();
        DownloadPictureRequest request = new DownloadPictureRequest(address, SuperSecretKeyRequester.getKey(), id, stateCallback);
        return (DownloadPictureRequest.Result) request.request();
    }



    /**
     * True from just before the upload thread starts until its finally runs or dumpCache clears
     * the field.
     */
    public boolean isSending() {
        return sendThread != null;
    }

    /**
     * After removal, openPicture for this id downloads it again.
     */
    public void deletePicture(int id) {
        images.remove(id);
    }

}
