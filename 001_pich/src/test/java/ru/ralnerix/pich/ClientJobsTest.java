/*
 * Drives a running client and server through key presses and clicks, checking screens, overlay
 * texts, chat lines and files. The methods must run in @Order because they share state: sentId is
 * set in order 2 and read in 4 and 8, viewedId is set in 4 and read in 5, and the cache limit of 1
 * set in 4 holds for the later tests.
 */
package ru.ralnerix.pich;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.imageio.ImageIO;

import net.minecraft.util.IChatComponent;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import ru.ralnerix.pich.client.KeyBindingsHandler;
import ru.ralnerix.pich.client.gui.ViewGui;
import ru.ralnerix.pich.client.gui.send.CommentAddingGui;
import ru.ralnerix.pich.client.gui.send.FilesScrollingList;
import ru.ralnerix.pich.client.gui.send.MinecraftFileChooser;
import ru.ralnerix.pich.client.gui.send.ProgressPanel;
import ru.ralnerix.pich.client.gui.send.SendGui;
import ru.ralnerix.pich.client.overlay.BufferedImageOverlay;
import ru.ralnerix.pich.client.overlay.ButtonOverlay;
import ru.ralnerix.pich.client.overlay.InGameOverlays;
import ru.ralnerix.pich.client.overlay.TextInputOverlay;
import ru.ralnerix.pich.misc.ManagerIsBusyException;
import ru.ralnerix.pich.network.NetworkHandler;
import ru.ralnerix.pich.network.SuperSecretKeyRequester;
import ru.ralnerix.pich.network.hash.PichFile;

/**
 * The client jobs in the order a player meets them.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientJobsTest extends ClientTestBase {

    /**
     * Test files go under the home folder: pictures, big, clip, file.png and Downloads.
     */
    static final File HOME = new File(System.getProperty("user.home"));
    /**
     * Id of the picture sent in order 2, read from the click command on its chat line.
     */
    static int sentId;
    static int viewedId;

    @BeforeAll
    static void start() throws Exception {
        HOME.mkdirs();
        startServerAndClient();
    }

    /**
     * The first top-level button on the current screen whose shown text matches; the error names
     * the screen to ease reading a failure.
     */
    static ButtonOverlay button(String text) {
        for (ButtonOverlay button : buttons()) {
            if (button.getText().equals(text)) return button;
        }
        throw new AssertionError("no button " + text + " on " + mc.field_71462_r);
    }

    /**
     * Only the screen's own list is searched, so a button inside a panel is not found here.
     */
    static List<ButtonOverlay> buttons() {
        List<ButtonOverlay> buttons = new java.util.ArrayList<>();
        for (Object overlay : screen().getOverlays()) if (overlay instanceof ButtonOverlay) buttons.add((ButtonOverlay) overlay);
        return buttons;
    }

    /**
     * Skips chat lines until one has a part with a click command; a wait of 15 seconds without any
     * line fails the test.
     */
    static IChatComponent chatWithCommand() throws InterruptedException {
        while (true) {
            IChatComponent line = mc.func_147114_u().chat.poll(15, TimeUnit.SECONDS);
            assertNotNull(line, "no chat line with a click command");
            for (IChatComponent part : line.func_150253_a()) if (part.getClickCommand() != null) return line;
        }
    }

    static void pressKey(char c, int code) {
        mc.keyTyped(c, code);
    }

    /**
     * The last row with that name is used. Its top is getScaledY plus (index minus first visible)
     * times ROW_HEIGHT 11, and 5 more lands inside it: index 2 with nothing scrolled gives top
     * plus 27, which doClick turns back into 27 / 11 = 2.
     */
    static void clickRow(FilesScrollingList list, String name) {
        int index = -1;
        for (int i = 0; i < list.getFiles().size(); i++) if (list.getName(i).equals(name)) index = i;
        assertTrue(index >= 0, name + " is not listed");
        mc.mouseClicked((int) list.getScaledX() + 10, (int) (list.getScaledY() + (index - list.getFirstVisible()) * FilesScrollingList.ROW_HEIGHT + 5), 0);
    }

    @Test
    @Order(1)
    void initRegistersTheKeyAndSettingsConnect() throws Exception {
        assertTrue(mc.field_71474_y.keyBindings.contains(KeyBindingsHandler.OPEN_SEND_GUI));
        // the port the server bound, not the configured 0
        assertNotEquals(0, NetworkHandler.getAddress().getPort());
        assertEquals("localhost", NetworkHandler.getAddress().getHostName());
        // The connect message has to be the first chat line, within 5 seconds.
        assertEquals("§5Pich§f successfully connected", mc.func_147114_u().chat.poll(5, TimeUnit.SECONDS).func_150260_c());
        assertTrue(texts(InGameOverlays.getInstance().getOverlays()).contains("§3Нажмите 'P' чтобы воспользоваться мной"));
        // A DelayedAnimation of n ticks removes its overlay on update n + 1, so 101 ticks covers
        // delays of up to 100 ticks, which is 5000 ms at 50 ms a tick.
        ticks(101);
        assertTrue(texts(InGameOverlays.getInstance().getOverlays()).isEmpty());
    }

    @Test
    @Order(2)
    void aPictureIsChosenCommentedAndSent() throws Exception {
        File pictures = new File(HOME, "pictures");
        File picture = picture(new File(pictures, "a.png"), 40, 30, false);
        Files.write(new File(pictures, "notes.txt").toPath(), "text".getBytes());
        // A dotted name, which the listing leaves out: its three entries below are .., a.png and
        // notes.txt.
        picture(new File(pictures, ".hidden.png"), 2, 2, false);

        // 25 is LWJGL's key code for P.
        pressKey('p', 25);
        assertTrue(mc.field_71462_r instanceof SendGui);
        assertTrue(texts(screen().getOverlays()).contains("Send a picture"));
        // a chooser on a missing folder fails, and the next one still opens
        assertThrows(RuntimeException.class, () -> new MinecraftFileChooser(new File(HOME, "missing").getPath(), file -> null));
        click(button("Choose"));
        assertTrue(mc.field_71462_r instanceof MinecraftFileChooser);
        // Clicking a folder row opens it, so the list is looked up again afterwards and now shows
        // the pictures folder.
        clickRow(find(screen().getOverlays(), FilesScrollingList.class), "pictures");

        FilesScrollingList list = find(screen().getOverlays(), FilesScrollingList.class);
        assertEquals(HOME.getPath(), list.getFiles().get(0).getPath());
        assertEquals("..", list.getName(0));
        assertEquals(3, list.getFiles().size());
        assertEquals(FilesScrollingList.FOLDER, list.getColor(list.getFiles().get(0)));
        assertEquals(FilesScrollingList.ACCEPTED, list.getColor(picture));
        assertEquals(FilesScrollingList.REFUSED, list.getColor(new File(pictures, "notes.txt")));
        // A refused file is not picked: the chooser stays open.
        clickRow(list, "notes.txt");
        assertTrue(mc.field_71462_r instanceof MinecraftFileChooser);
        clickRow(list, "a.png");
        assertTrue(mc.field_71462_r instanceof SendGui);
        // The picture loads in the background, so it is awaited before its width is checked.
        await(() -> ((SendGui) screen()).getImage() != null, "the picture");
        assertEquals(40, ((SendGui) screen()).getImage().getWidth());

        // 28 is the Enter key code; here it opens the comment screen.
        pressKey('\r', 28);
        CommentAddingGui comment = (CommentAddingGui) screen();
        List<TextInputOverlay> fields = new java.util.ArrayList<>();
        for (Object overlay : comment.getOverlays()) if (overlay instanceof TextInputOverlay) fields.add((TextInputOverlay) overlay);
        click(fields.get(0));
        type("a very long comment");
        // The first field stops at 15 characters: 19 typed, "a very long com" kept.
        assertEquals("a very long com", comment.getDesc().getText());
        click(fields.get(1));
        type("cat");
        // The preview joins both fields, the second in underline and bold formatting codes.
        assertTrue(texts(comment.getOverlays()).contains("a very long com §n§lcat"));

        pressKey('\r', 28);
        // A second Enter sends the picture and closes the screen; the progress goes to an in-game
        // panel.
        assertNull(mc.field_71462_r);
        ProgressPanel panel = find(InGameOverlays.getInstance().getOverlays(), ProgressPanel.class);
        await(() -> "§2Completed".equals(panel.getText()), "completed");
        IChatComponent line = chatWithCommand();
        assertEquals("<Steve> a very long com cat", line.func_150260_c());
        // Cuts the six characters before the id, as in the "/pich " command used in order 4.
        sentId = Integer.parseInt(line.func_150253_a().get(0).getClickCommand().substring(6));
        // Enough ticks for the completed panel to expire and be taken off the in-game overlays.
        ticks(102);
        assertFalse(InGameOverlays.getInstance().getOverlays().contains(panel));
    }

    @Test
    @Order(3)
    void whileSendingTheScreenWaitsASecondSendIsRefusedAndInterruptStops() throws Exception {
        File big = picture(new File(HOME, "big/big.png"), 2048, 2048, true);
        spamDelay();
        pressKey('p', 25);
        SendGui gui = (SendGui) screen();
        // a picture that failed to load can't be commented
        gui.initWithPicture(new File(HOME, "missing.png"));
        // Reading a missing file with ImageIO fails with an IIOException, and its name shows up on
        // the screen.
        await(() -> texts(gui.getOverlays()).stream().anyMatch(text -> text.contains("IIOException")), "the load error");
        pressKey('\r', 28);
        assertTrue(texts(gui.getOverlays()).contains("§4The picture has not loaded yet"));
        // the big one loads in the background
        gui.initWithPicture(big);
        // The waiting text shows at once, before the load ends.
        assertTrue(texts(gui.getOverlays()).contains("Картинка вот-вот загрузится"));
        await(() -> gui.getImage() != null, "the big picture");
        pressKey('\r', 28);
        // The first Enter opens the comment screen, the second sends.
        pressKey('\r', 28);
        ProgressPanel panel = find(InGameOverlays.getInstance().getOverlays(), ProgressPanel.class);
        assertTrue(PichClient.MANAGER.isSending());
        // While one send runs, a second is refused with ManagerIsBusyException.
        assertThrows(ManagerIsBusyException.class, () -> PichClient.MANAGER.sendPicture(new BufferedImage(1, 1, 1), null, null, null, "", ""));

        pressKey('p', 25);
        // P during a send shows the sending screen instead of the picture chooser.
        assertTrue(texts(screen().getOverlays()).contains("Sending..."));
        // past the key (a round trip here), while the big picture is still being encoded
        Thread.sleep(600);
        click(button("Interrupt"));
        await(() -> "§4Interrupted".equals(panel.getText()), "interrupted");
        // After the interrupt the manager is free again, and a tick later the screen offers
        // Choose.
        assertFalse(PichClient.MANAGER.isSending());
        ticks(1);
        assertNotNull(button("Choose"));
        // 1 is the Escape key code; it closes the screen.
        pressKey('\u001b', 1);
    }

    @Test
    @Order(4)
    void filesAndPicturesAreDownloadedViewedCachedAndSaved() throws Exception {
        File source = picture(new File(HOME, "file.png"), 30, 20, false);
        spamDelay();
        // Uploads and downloads straight through PichFile, with callbacks that ignore the
        // progress, to check the bytes come back unchanged.
        int id = new PichFile(source).sendToServer(state -> null).getId();
        spamDelay();
        byte[] downloaded = new PichFile(id, new File("unused")).download(state -> null).getPicture();
        assertArrayEquals(Files.readAllBytes(source.toPath()), downloaded);

        // the picture sent before is in the cache; room for one only from now on
        PichClient.MANAGER.setMaxCache(1);
        spamDelay();
        // The chat command opens the viewer for that id.
        mc.func_147114_u().sendChat("/pich " + id);
        // the id line is the last thing the viewer adds
        await(() -> mc.field_71462_r instanceof ViewGui && texts(screen().getOverlays()).contains("id: " + id), "the picture");
        BufferedImage shown = find(screen().getOverlays(), BufferedImageOverlay.class).getImage();
        assertEquals(30, shown.getWidth());

        new File(HOME, "Downloads").mkdirs();
        click(button("Save"));
        await(() -> new File(HOME, "Downloads/Pich image.png").length() > 0, "Pich image.png");
        click(button("Save"));
        // A second save does not overwrite the first file: it gets the " (1)" name.
        await(() -> new File(HOME, "Downloads/Pich image (1).png").length() > 0, "Pich image (1).png");
        assertEquals(30, ImageIO.read(new File(HOME, "Downloads/Pich image (1).png")).getWidth());

        click(button("Quit"));
        assertNull(mc.field_71462_r);

        // from the cache: shown at once, the same picture
        PichClient.MANAGER.openPicture(id);
        // The very same image object proves it came from the cache and was not decoded again.
        assertSame(shown, find(screen().getOverlays(), BufferedImageOverlay.class).getImage());
        click(button("Send your own"));
        assertTrue(mc.field_71462_r instanceof SendGui);

        // the sent picture left the cache to make room: it has to be downloaded
        spamDelay();
        PichClient.MANAGER.openPicture(sentId);
        // No picture at first means it was not cached: with room for one, the last picture viewed
        // pushed it out.
        assertNull(find(screen().getOverlays(), BufferedImageOverlay.class));
        await(() -> texts(screen().getOverlays()).contains("id: " + sentId), "the download");
        // 40 wide, as the picture sent in order 2.
        assertEquals(40, find(screen().getOverlays(), BufferedImageOverlay.class).getImage().getWidth());
        viewedId = id;
        pressKey('\u001b', 1);
    }

    @Test
    @Order(5)
    void deletedPictureLeavesTheCache() throws Exception {
        // Emptied so the next poll reads the delete command's reply.
        mc.func_147114_u().chat.clear();
        mc.func_147114_u().sendChat("/pichdelete " + viewedId);
        assertEquals("§2Удалено", mc.func_147114_u().chat.poll(10, TimeUnit.SECONDS).func_150260_c());
        spamDelay();
        mc.func_147114_u().sendChat("/pich " + viewedId);
        // Cached, the picture would show at once as in order 4; the error shows it was asked for
        // again and is gone.
        await(() -> mc.field_71462_r instanceof ViewGui && texts(screen().getOverlays()).contains("§4Error: " + viewedId), "the error");
        pressKey('\u001b', 1);
    }

    @Test
    @Order(6)
    void theScreenshotKeyOffersTheNewestScreenshot() throws Exception {
        File older = picture(new File("mc/screenshots/older.png"), 10, 10, false);
        // Backdated by 60000 ms, one minute, so the 12-wide file is the newer one and its width
        // identifies it.
        older.setLastModified(System.currentTimeMillis() - 60000);
        picture(new File("mc/screenshots/newest.png"), 12, 10, false);
        // 60 is LWJGL's code for F2, which takes screenshots by default; the first in-game text
        // then offers the newest screenshot.
        pressKey('\0', 60);
        assertTrue(texts(InGameOverlays.getInstance().getOverlays()).get(0).contains("скриншот"));
        pressKey('p', 25);
        await(() -> ((SendGui) screen()).getImage() != null, "the screenshot");
        assertEquals(12, ((SendGui) screen()).getImage().getWidth());
        pressKey('\u001b', 1);
    }

    @Test
    @Order(7)
    void picturesArePastedFromTheClipboard() throws Exception {
        // Clipboard access needs a display, so the test is skipped when headless.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs an X display");
        File file = picture(new File(HOME, "clip/c.png"), 14, 10, false);
        pressKey('p', 25);
        SendGui gui = (SendGui) screen();
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Contents(DataFlavor.javaFileListFlavor, Collections.singletonList(file)), null);
        // Ctrl is held around the V key, code 47.
        ctrl(true);
        pressKey('v', 47);
        ctrl(false);
        // the screenshot offered on opening may have loaded first
        await(() -> gui.getImage() != null && gui.getImage().getWidth() == 14, "the pasted file");

        gui.initWithoutPicture();
        // Type 1 is BufferedImage.TYPE_INT_RGB; this picture is 16 wide.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Contents(DataFlavor.imageFlavor, new BufferedImage(16, 10, 1)), null);
        click(button("Paste from the clipboard (Ctrl+V)"));
        // No await: the pasted image is in place as soon as the click returns.
        assertEquals(16, gui.getImage().getWidth());

        // a picture that reports an error ends the wait
        gui.initWithoutPicture();
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Contents(DataFlavor.imageFlavor, Toolkit.getDefaultToolkit().createImage(new byte[]{1, 2, 3})), null);
        // Bytes that make no image must end the wait within 10 seconds instead of hanging the
        // click.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> click(button("Paste from the clipboard (Ctrl+V)")));
        assertTrue(texts(gui.getOverlays()).contains("§4There is no picture in the clipboard"));

        gui.initWithoutPicture();
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("words"), null);
        click(button("Paste from the clipboard (Ctrl+V)"));
        // Text alone in the clipboard gets the same message as a broken picture.
        assertTrue(texts(gui.getOverlays()).contains("§4There is no picture in the clipboard"));
        pressKey('\u001b', 1);
    }

    @Test
    @Order(8)
    void leavingTheServerDumpsTheCacheAndSettings() throws Exception {
        spamDelay();
        PichClient.MANAGER.openPicture(sentId);
        // This view downloads and caches the picture, so the disconnect below has something to
        // drop.
        await(() -> texts(screen().getOverlays()).contains("id: " + sentId), "the picture");
        pressKey('\u001b', 1);
        mc.func_147114_u().disconnect();
        // Leaving the server clears the received settings, which is awaited since it does not
        // happen at once.
        await(() -> !PichClient.MANAGER.isSettingsReceived(), "the dump");
        pressKey('p', 25);
        assertTrue(texts(screen().getOverlays()).contains("The server has not sent its settings: is Pich installed there?"));
        // no answer comes any more: the key wait gives up after its timeout
        assertThrows(TimeoutException.class, SuperSecretKeyRequester::getKey);
        // the picture downloaded above is no longer cached: nothing is shown at once
        PichClient.MANAGER.openPicture(sentId);
        // The picture would have shown at once had it stayed cached.
        assertNull(find(screen().getOverlays(), BufferedImageOverlay.class));
    }

    /** Clipboard contents of one flavor. */
    static final class Contents implements Transferable {
        /**
         * A clipboard entry holding one object under one flavor.
         */
        final DataFlavor flavor;
        final Object data;

        Contents(DataFlavor flavor, Object data) {
            this.flavor = flavor;
            this.data = data;
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[]{flavor};
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return this.flavor.equals(flavor);
        }

        @Override
        public Object getTransferData(DataFlavor flavor) throws java.awt.datatransfer.UnsupportedFlavorException {
            // Any other flavor is refused with UnsupportedFlavorException, as Transferable
            // requires.
            if (!isDataFlavorSupported(flavor)) throw new java.awt.datatransfer.UnsupportedFlavorException(flavor);
            return data;
        }
    }
}
