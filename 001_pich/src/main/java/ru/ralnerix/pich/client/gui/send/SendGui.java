/*
 * Lets the player pick a picture from a file chooser, a single copied file or copied image data,
 * shows it, and passes it to a comment screen whose callback starts an upload through
 * PichClient.MANAGER with an in-game progress panel. Each layout method first calls clear(), then
 * builds one of three views from the manager's state: a waiting view while sending, a picture
 * editor once settings have arrived, or a missing-settings notice. The image, imageOverlay,
 * waiting and hasImage fields are shared by these layouts, the key handler and the tick handler.
 * The tick handler swaps a waiting view for the picture-less layout once the manager stops
 * sending.
 */
package ru.ralnerix.pich.client.gui.send;

import com.google.common.base.Strings;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javafx.util.Callback;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Keyboard;

import ru.ralnerix.pich.PichClient;
import ru.ralnerix.pich.client.gui.PichGui;
import ru.ralnerix.pich.client.overlay.BufferedImageOverlay;
import ru.ralnerix.pich.client.overlay.ButtonOverlay;
import ru.ralnerix.pich.client.overlay.CenteredTextOverlay;
import ru.ralnerix.pich.client.overlay.ExpirableTextOverlay;
import ru.ralnerix.pich.client.overlay.ImageOverlay;
import ru.ralnerix.pich.client.overlay.InGameOverlays;
import ru.ralnerix.pich.helper.IOHelper;
import ru.ralnerix.pich.misc.ManagerIsBusyException;
import ru.ralnerix.pich.network.request.ConnectionNotAcceptedException;
import ru.ralnerix.pich.network.request.UploadFileRequest;

public class SendGui extends PichGui {

    /**
     * Last picture given to setImage and the one that send uploads; none of the layout methods
     * reset it.
     */
    private BufferedImage image;
    /**
     * Overlay of the shown picture: initWithPicture sets it to null, setImage replaces it, and
     * addComment takes the picture from it rather than from image.
     */
    private BufferedImageOverlay imageOverlay = null;
    /**
     * Set only by initWaiting; the tick handler uses it to leave the waiting view, and clipboard
     * loads return false instead of replacing that view.
     */
    private boolean waiting;
    /**
     * Tells whether the current layout was built for a picture; Enter opens the comment screen
     * only when it is set.
     */
    private boolean hasImage;

    public SendGui() {
        initWithoutPicture();
    }

    public SendGui(File image) {
        initWithPicture(image);
    }

    // Waits until the AWT image is fully available and copies it into an ARGB BufferedImage
    private static BufferedImage getImage(Image image) {
        // An image that is already buffered is returned as it is, without drawing it into a new
        // one.
        if (image instanceof BufferedImage) {
            return ((BufferedImage) image);
        } else {
            // The observer and the waiting thread share this lock, and awaitUninterruptibly
            // releases it, so an observer call made between the check and the await blocks until
            // the wait has started and its signal cannot be lost.
            Lock lock = new ReentrantLock();

            // size is signalled when the width or height becomes known or loading ends; data is
            // signalled only when loading ends.
            Condition size = lock.newCondition();
            Condition data = lock.newCondition();
            // Set when the image reports an error or an abort: then no more bits will come.
            final boolean[] failed = {false};

            ImageObserver o = new ImageObserver() {
                @Override
                public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
                    lock.lock();
                    try {
                        // Returning false once ALLBITS, ERROR or ABORT arrives tells AWT that no
                        // further updates are needed.
                        if((infoflags & (ALLBITS|ERROR|ABORT)) != 0) {
                            // failed becomes true for ERROR or ABORT without ALLBITS; both
                            // conditions are signalled so that whichever loop is waiting wakes up
                            // and checks failed.
                            failed[0] = (infoflags & ALLBITS) == 0;
                            size.signal();
                            data.signal();
                            return false;
                        }
                        // A width or height report wakes the size loop, which then asks for both
                        // dimensions again.
                        if((infoflags & (WIDTH|HEIGHT)) != 0) {
                            size.signal();
                        }
                        return true;
                    } finally {
                        lock.unlock();
                    }
                }
            };

            lock.lock();
            try {
                int height = 0, width;
                // getWidth and getHeight return a negative value while unknown and register o for
                // updates; height starts at 0 only for definite assignment, since the
                // short-circuit skips getHeight while the width is negative.
                while ((width = image.getWidth(o)) < 0  || (height = image.getHeight(o)) < 0) {
                    // The failure check comes before each await so a failed load throws instead of
                    // waiting for a signal that will not come.
                    if (failed[0]) throw new IllegalStateException("The pasted picture can't be loaded");
                    size.awaitUninterruptibly();
                }

                // ARGB keeps the source's transparency; the canvas is first cleared to fully
                // transparent black.
                BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

                Graphics2D g = bi.createGraphics();

                try {
                    g.setBackground(new Color(0,true));
                    g.clearRect(0, 0, width, height);
                    // drawImage returns false while pixel data is incomplete. It is retried after
                    // each data signal, which is sent only on ALLBITS, ERROR or ABORT.
                    while(!g.drawImage(image, 0, 0, o)) {
                        if (failed[0]) throw new IllegalStateException("The pasted picture can't be loaded");
                        data.awaitUninterruptibly();
                    }
                } finally {
                    // Disposing in finally releases the graphics context even when a failed load
                    // throws.
                    g.dispose();
                }
                return bi;
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Layout depends on the manager's state. If it is sending, the waiting view is shown.
     * Otherwise, the editor is shown if settings have arrived, else a missing-settings notice.
     * hasImage is set before the asynchronous load finishes; the image of an earlier layout is
     * forgotten, so the comment screen waits for this one.
     */
    public void initWithPicture(File image) {
        clear();
        waiting = false;
        hasImage = true;
        imageOverlay = null;
        if (PichClient.MANAGER.isSending()) {
            initWaiting();
        } else if (PichClient.MANAGER.isSettingsReceived()) {


            addOverlay(new ImageOverlay(50, 50, 80, 60, new ResourceLocation("pich", "textures/gui/send_gui_bg.png")));
            // Send goes to the comment screen, which reports a missing image until the
            // asynchronous load below has finished.
            addOverlay(new ButtonOverlay(42, 23, 16, 4, "button.send", new Runnable() {
                @Override
                public void run() {
                    addComment();
                }
            }).localize());

            addOverlay(new ButtonOverlay(33, 68, 34, 4, "button.choose_another", new Runnable() {
                @Override
                public void run() {
                    initWithoutPicture();
                }
            }).localize());

            final CenteredTextOverlay status;
            // Placeholder text that stands in place of the picture until the load callback removes
            // it.
            addOverlay(status = new CenteredTextOverlay(50, 50, "Картинка вот-вот загрузится"));


            // The load is asynchronous. On success the status text is replaced by the image
            // overlay, unless the layout was rebuilt meanwhile; on failure it shows the exception
            // class name, followed by ":" and the message when there is one.
            IOHelper.loadImage(image, new Callback<BufferedImage, Void>() {
                @Override
                public Void call(BufferedImage param) {
                    // The check looks for this layout's own status overlay, so a callback from an
                    // earlier load cannot put its picture onto a newer layout.
                    if (!overlays.contains(status)) return null;
                    status.remove();
                    SendGui.this.setImage(param);
                    return null;
                }
            }, new Callback<Exception, Void>() {
                @Override
                public Void call(Exception param) {
                    // §2 is a Minecraft formatting code, so the failure text keeps the status
                    // overlay's position but changes its colour.
                    status.setText("§2" + param.getClass().getName() + (param.getMessage() != null ? ":" + param.getMessage() : ""));
                    return null;
                }
            });

            addOverlay(new CenteredTextOverlay(50, 2, "title.send").localize());

        } else {
            addOverlay(new CenteredTextOverlay(50, 50, I18n.func_135052_a(ROOT_LANG + "missing_settings")));
            addOverlay(new CenteredTextOverlay(50, 2, "title.lobby").localize());
        }
    }

    /**
     * Same three-way choice as initWithPicture, but the editor offers the file chooser and a
     * clipboard button instead of a picture.
     */
    public void initWithoutPicture() {
        clear();
        waiting = false;
        hasImage = false;
        if (PichClient.MANAGER.isSending()) {
            initWaiting();
        } else if (PichClient.MANAGER.isSettingsReceived()) {


            addOverlay(new ImageOverlay(50, 50, 80, 60, new ResourceLocation("pich", "textures/gui/send_gui_bg.png")));
            addOverlay(new CenteredTextOverlay(50, 45, "send.choose").localize());
            addOverlay(new ButtonOverlay(45, 50, 10, 4, "button.choose", new Runnable() {
                @Override
                public void run() {
                    showDialog();
                }
            }).localize());

            addOverlay(new ButtonOverlay(32, 60, 36, 4, "send.copy_from_clipboard", new Runnable() {
                @Override
                public void run() {
                    // A false result covers an empty clipboard, unreadable data, several copied
                    // files or a waiting view, and all of them show the same message.
                    if (!loadImageFromClipboard()) {
                        setError(I18n.func_135052_a("send.exception.empty_clipboard"));
                    }
                }
            }).localize());
            addOverlay(new CenteredTextOverlay(50, 2, "title.send").localize());

        } else {
            addOverlay(new CenteredTextOverlay(50, 50, I18n.func_135052_a(ROOT_LANG + "missing_settings")));
            addOverlay(new CenteredTextOverlay(50, 2, "title.lobby").localize());
        }
    }

    /**
     * Adds overlays without clearing, so callers clear first; setting waiting lets the tick
     * handler rebuild once sending stops.
     */
    private void initWaiting() {
        waiting = true;
        addOverlay(new CenteredTextOverlay(50, 2, "title.waiting").localize());
        addOverlay(new CenteredTextOverlay(50, 52, "send.waiting").localize());
        addOverlay(new CenteredTextOverlay(50, 97, "§4ExampleUser"));
        addOverlay(new ShadowCoreOverlay(50, 40, 15, 30));
        addOverlay(new ButtonOverlay(35, 60, 30, 5, "button.interrupt", new Runnable() {
            @Override
            public void run() {
                // The button only asks the manager to stop; the view changes on a later tick, once
                // isSending reports false.
                PichClient.MANAGER.interuptSend();
            }
        }).localize());
    }

    @Override
    protected void doDraw() {

    }

    public BufferedImage getImage() {
        return image;
    }

    /**
     * The previous picture overlay is removed first, so repeated loads replace the picture instead
     * of stacking overlays.
     */
    public void setImage(BufferedImage image) {
        if (imageOverlay != null) {
            removeOverlay(imageOverlay);
        }
        this.image = image;
        addOverlay(imageOverlay = new BufferedImageOverlay(50, 50, 40, 35, image));
    }

    /**
     * Opens a file chooser screen; when a file is picked, the picture layout is built and this
     * screen is shown again, and the finally reopens it even if building the layout throws.
     */
    private void showDialog() {
        try {
            MinecraftFileChooser chooser = new MinecraftFileChooser(new Callback<File, Void>() {
                @Override
                public Void call(File param) {
                    PichClient.Logger.info("Файл выбран " + param.getName());
                    try {
                        initWithPicture(param);
                    } finally {
                        Minecraft.func_71410_x().func_147108_a(SendGui.this);
                    }
                    return null;
                }
            });
            Minecraft.func_71410_x().func_147108_a(chooser);

        } catch (Exception e) {
            e.printStackTrace();
            setError(e.getMessage());
        }
    }

    /**
     * The comment screen's callback receives an array holding the description first and the
     * message second, and passes them to send.
     */
    private void addComment() {
        if (imageOverlay == null) {
            setError(I18n.func_135052_a(ROOT_LANG + "null_image"));
            return;
        }
        openPichGui(new CommentAddingGui(imageOverlay.getImage(), new Callback<String[], Void>() {
            @Override
            public Void call(String[] param) {
                SendGui.this.send(param[0], param[1]);
                return null;
            }
        }));
    }


    /**
     * Checks the inputs, shows an in-game progress panel and starts the upload, connecting the
     * success, error and progress callbacks to that panel.
     */
    private void send(String desc, String message) {
        if (Strings.isNullOrEmpty(desc)) {
            // A null or empty description is replaced by a localized default, while the message is
            // passed on unchanged.
            desc = I18n.func_135052_a("message.empty");
        }
        BufferedImage image = getImage();
        if (image == null) {
            setError(I18n.func_135052_a(ROOT_LANG + "null_image"));
            return;
        }
        if (PichClient.MANAGER.isSending()) {
            setError(I18n.func_135052_a(ROOT_LANG + "busy"));
            return;
        }

        Minecraft.func_71410_x().func_147108_a(null);

        final ProgressPanel progress = new ProgressPanel(0, 50, 30, 10);

        InGameOverlays.getInstance().addOverlay(progress);
        progress.setText("send.preparing");

        Callback<UploadFileRequest.Result, Void> onSuccess = new Callback<UploadFileRequest.Result, Void>() {
            @Override
            public Void call(UploadFileRequest.Result param) {
                progress.setText("send.completed");
                progress.startExpiration();
                return null;
            }
        };

        Callback<Exception, Void> onError = new Callback<Exception, Void>() {
            @Override
            public Void call(Exception param) {
                String s;
                // Refused connections and interruptions get their own texts; any other error shows
                // its message, or its class name when the message is null, inside the generic
                // send.exception text.
                if (param instanceof ConnectionNotAcceptedException) s = I18n.func_135052_a("send.exception.not_accepted");
                else if (param instanceof InterruptedException) s = I18n.func_135052_a("send.exception.interrupt");
                else {
                    s = I18n.func_135052_a("send.exception", param.getMessage() != null ? param.getMessage() : param.getClass().getName());
                }
                progress.setText("§4" + s);
                progress.startExpiration();
                return null;
            }
        };

        Callback<UploadFileRequest.State, Void> stateCallback = new Callback<UploadFileRequest.State, Void>() {
            @Override
            public Void call(UploadFileRequest.State param) {
                // The fraction sent comes from multiplying by 1.0 before dividing, so 512 sent of
                // 2048 gives 0.25 rather than an integer quotient of 0.
                progress.setProgress((float) (param.getSent() * 1.0 / param.getSize()));
                return null;
            }
        };

        // isSending was checked above, but the manager can still reject the call as busy; the
        // screen is closed by then, so the progress panel tells it.
        try {
            PichClient.MANAGER.sendPicture(getImage(), onSuccess, onError, stateCallback, desc, message);
        } catch (ManagerIsBusyException e) {
            progress.setText("§4" + I18n.func_135052_a(ROOT_LANG + "busy"));
            progress.startExpiration();
        }
    }

    /**
     * Adds an error line prefixed with the §4 colour code, passing 5000L as the overlay's expiry.
     */
    private void setError(String error) {
        addOverlay(new ExpirableTextOverlay(3, 95, "§4" + error, 5000L));
    }

    /**
     * Runs on every screen update, so a waiting view turns into the picture-less layout on the
     * first tick after sending stops.
     */
    @Override
    public void func_73876_c() {
        super.func_73876_c();
        if (waiting && !PichClient.MANAGER.isSending()) {
            initWithoutPicture();
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        super.func_73869_a(typedChar, keyCode);
        if (keyCode == Keyboard.KEY_V && GuiScreen.func_146271_m()) {
            if (!loadImageFromClipboard()) {
                setError(I18n.func_135052_a("send.exception.empty_clipboard"));
            }
        } else if (keyCode == Keyboard.KEY_RETURN && hasImage) {
            addComment();
        }
    }

    /**
     * A copied file list is tried first; it must hold exactly one file that ImageIO can read, and
     * that file is then loaded again asynchronously by initWithPicture. An empty or longer list
     * returns false at once, and only an exception, such as the file-list flavour being
     * unsupported, moves on to image data.
     */
    private boolean loadImageFromClipboard() {
        Transferable transferable = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
        try {
            //noinspection unchecked
            List<File> files = (List<File>) transferable.getTransferData(DataFlavor.javaFileListFlavor);
            if (files != null && files.size() == 1) {
                BufferedImage image = ImageIO.read(files.get(0));
                // ImageIO.read is used here only to test that the file is an image; a null result
                // or a waiting view gives false.
                if (image == null || waiting) return false;
                initWithPicture(files.get(0));
                return true;
            } else {
                return false;
            }
        } catch (Exception e0) {
            try {
                // A null clipboard content fails both flavours and ends in the final catch,
                // returning false.
                Image image = ((Image) transferable.getTransferData(DataFlavor.imageFlavor));
                if (image == null) return false;
                // The static getImage blocks the calling thread until the pasted pixels are fully
                // loaded or have failed.
                BufferedImage bufferedImage = getImage(image);
                // The waiting view is checked after conversion and is never replaced by a pasted
                // picture.
                if (waiting) return false;
                // Rebuilds the picture layout as initWithPicture does, but sets the image
                // directly, with no status text or asynchronous load.
                clear();
                waiting = false;
                hasImage = true;
                if (PichClient.MANAGER.isSending()) {
                    initWaiting();
                } else if (PichClient.MANAGER.isSettingsReceived()) {


                    addOverlay(new ImageOverlay(50, 50, 80, 60, new ResourceLocation("pich", "textures/gui/send_gui_bg.png")));
                    addOverlay(new ButtonOverlay(42, 23, 16, 4, "button.send", new Runnable() {
                        @Override
                        public void run() {
                            addComment();
                        }
                    }).localize());

                    addOverlay(new ButtonOverlay(33, 68, 34, 4, "button.choose_another", new Runnable() {
                        @Override
                        public void run() {
                            initWithoutPicture();
                        }
                    }).localize());

                    setImage(bufferedImage);

                    addOverlay(new CenteredTextOverlay(50, 2, "title.send").localize());

                } else {
                    addOverlay(new CenteredTextOverlay(50, 50, I18n.func_135052_a(ROOT_LANG + "missing_settings")));
                    addOverlay(new CenteredTextOverlay(50, 2, "title.lobby").localize());
                }
                return true;
            } catch (Exception e1) {
                // Any failure in the image-data path returns false, which callers show as an
                // empty-clipboard error.
                return false;
            }
        }
    }

    /**
     * Prefix for this screen's translation keys, so ROOT_LANG + "busy" gives
     * "send_gui.container.busy".
     */
    private static final String ROOT_LANG = "send_gui.container.";
}
