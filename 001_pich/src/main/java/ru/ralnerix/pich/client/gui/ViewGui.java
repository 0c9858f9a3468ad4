/*
 * Screen that shows one downloaded picture identified by its file id. It starts with only a
 * centered progress text. The callbacks it returns take the download's state, finished image or
 * error. stateUpdate rewrites the percentage in that text. onSuccess replaces the text with the
 * image, a title, Save, Quit and Send-own buttons and an id line, while onError replaces it with a
 * red error message. Save writes the stored image as PNG into the user's Downloads folder on a
 * background daemon thread, choosing the first unused file name.
 */
package ru.ralnerix.pich.client.gui;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javafx.util.Callback;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.ResourceLocation;

import ru.ralnerix.pich.PichClient;
import ru.ralnerix.pich.client.gui.send.SendGui;
import ru.ralnerix.pich.client.overlay.BufferedImageOverlay;
import ru.ralnerix.pich.client.overlay.CenteredTextOverlay;
import ru.ralnerix.pich.client.overlay.CustomButtonOverlay;
import ru.ralnerix.pich.client.overlay.ExpirableTextOverlay;
import ru.ralnerix.pich.client.overlay.TextOverlay;
import ru.ralnerix.pich.network.request.ConnectionNotAcceptedException;
import ru.ralnerix.pich.network.request.DownloadFileRequest;

public class ViewGui extends PichGui {
    /**
     * Built from the user.home property with '/' separators and a trailing '/', so a file name can
     * be appended directly.
     */
    public static final String DOWNLOADS = System.getProperty("user.home") + '/' + "Downloads" + '/';
    /**
     * The %s receives "" for the first candidate and " (n)" afterwards, giving "Pich image.png",
     * then "Pich image (1).png", and so on.
     */
    public static final String PICH_IMAGE_NAME = "Pich image%s.png";

    private BufferedImage image;
    private CenteredTextOverlay progressOverlay = new CenteredTextOverlay(50, 50);
    private int fileId;


    public ViewGui(int fileId) {
        this.fileId = fileId;
        clear();
        addOverlay(progressOverlay);
    }

    @Override
    protected void doDraw() {

    }

    /**
     * Writing happens off the calling thread so the screen keeps drawing. The thread is a daemon,
     * so it does not keep the process alive on exit. A "saving" line shows for the whole run and
     * is removed in finally, whatever the outcome. Success adds a 5000 ms notice. Any Throwable
     * adds a 5000 ms notice with the exception class and message, and deletes the file if it had
     * already been created.
     */
    private void saveImage() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                TextOverlay overlay = new TextOverlay(1, 8, "view.saving").localize();
                addOverlay(overlay);
                try {
                    file = createNewFile();
                    try (FileOutputStream writer = new FileOutputStream(file)) {
                        ImageIO.write(image, "png", writer);
                        writer.flush();
                    }
                    addOverlay(new ExpirableTextOverlay(1, 8, "view.saved", 5000).localize());
                } catch (Throwable e) {
                    addOverlay(new ExpirableTextOverlay(1, 8, I18n.func_135052_a("view.exception.saving", e.getClass().getName() +
                            (e.getMessage() != null ? ": " + e.getMessage() : "")), 5000));
                    if (file != null) file.delete();
                } finally {
                    removeOverlay(overlay);
                }
            }
        });
        t.setDaemon(true);
        t.setName("Saving image thread");
        t.start();
    }

    /**
     * Starts from the unnumbered name and counts up until a name is free. For example, if "Pich
     * image.png" and "Pich image (1).png" exist, i goes 1 then 2, and "Pich image (2).png" is
     * created and logged.
     */
    private File createNewFile() throws IOException {
        File file = new File(DOWNLOADS + String.format(PICH_IMAGE_NAME, ""));
        int i = 1;
        while (file.exists()) file = new File(DOWNLOADS + String.format(PICH_IMAGE_NAME, " (" + i++ + ")"));
        file.createNewFile();
        PichClient.Logger.info("File " + file.toString() + " has been created");
        return file;
    }

    public Callback<BufferedImage, Void> onSuccess() {
        return new Callback<BufferedImage, Void>() {
            @Override
            public Void call(BufferedImage param) {
                overlays.remove(progressOverlay);
                // Stored so the Save button's thread has the picture to write; before this call
                // image is null.
                image = param;
                addOverlay(new BufferedImageOverlay(50, 50, 80, 80, param));
                addOverlay(new CenteredTextOverlay(50, 1, "title.view").localize());
                addOverlay(new CustomButtonOverlay(1, 2, 15, 5, new ResourceLocation("pich", "textures/gui/view_button.png"), "button.save", new Runnable() {
                    @Override
                    public void run() {
                        saveImage();
                    }
                }).localize());
                addOverlay(new CustomButtonOverlay(84, 2, 15, 5, new ResourceLocation("pich", "textures/gui/view_button.png"), "button.quit", new Runnable() {
                    @Override
                    public void run() {
                        Minecraft.func_71410_x().func_147108_a(null);
                    }
                }).localize());
                addOverlay(new CustomButtonOverlay(1, 94, 30, 5, new ResourceLocation("pich", "textures/gui/view_button.png"), "button.send_own", new Runnable() {
                    @Override
                    public void run() {
                        openPichGui(new SendGui());
                    }
                }).localize());
                // The id line shows the file id given to the constructor, formatted through the
                // localized view.id key.
                addOverlay(new CenteredTextOverlay(50, 97, I18n.func_135052_a("view.id", fileId)));
                return null;
            }
        };
    }

    public Callback<Exception, Void> onError() {
        return new Callback<Exception, Void>() {
            @Override
            public Void call(Exception param) {
                removeOverlay(progressOverlay);
                String s = null;
                // Refused connections and interruptions get their own localized texts. Any other
                // exception shows its message, or its class name when the message is null.
                if (param instanceof ConnectionNotAcceptedException) s = I18n.func_135052_a("send.exception.not_accepted");
                else if (param instanceof InterruptedException) s = I18n.func_135052_a("send.exception.interrupt");
                else
                    s = I18n.func_135052_a("send.exception", param.getMessage() != null ? param.getMessage() : param.getClass().getName());
                // §4 is the Minecraft formatting code for dark red, and it colors the whole error
                // line.
                addOverlay(new CenteredTextOverlay(50, 50, "§4" + s));
                return null;
            }
        };
    }

    public Callback<DownloadFileRequest.State, Void> stateUpdate() {
        return new Callback<DownloadFileRequest.State, Void>() {
            @Override
            public Void call(DownloadFileRequest.State param) {
                // Percentage = 100 * downloaded / size in double arithmetic, e.g. 512 of 2048
                // bytes gives 25.0. A size of 0 yields Infinity or NaN instead of throwing.
                progressOverlay.setText(I18n.func_135052_a("view.download", 100 * param.getDownloaded() / (1.0 * param.getSize())));
                return null;
            }
        };
    }

}
