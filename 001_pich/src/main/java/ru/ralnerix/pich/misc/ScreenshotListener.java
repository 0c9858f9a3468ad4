/*
 * Singleton listener that links taking a screenshot to opening the send screen. On each input
 * event after settings are received, onInput evaluates the chained Minecraft field call and, when
 * it returns true, records the time in last and shows a text overlay with a delayed expiration
 * animation. When a SendGui later opens within DELAY of that time, onPichGui hands it the newest
 * file from the screenshots folder. last is never cleared, so every SendGui opened inside the
 * window is prefilled.
 */
package ru.ralnerix.pich.misc;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.InputEvent;

import java.io.File;
import java.util.Date;

import net.minecraft.client.Minecraft;

import ru.ralnerix.pich.PichClient;
import ru.ralnerix.pich.client.gui.PichGui;
import ru.ralnerix.pich.client.gui.send.SendGui;
import ru.ralnerix.pich.client.overlay.InGameOverlays;
import ru.ralnerix.pich.client.overlay.TextOverlay;
import ru.ralnerix.pich.client.overlay.animation.DelayedAnimation;
import ru.ralnerix.pich.client.overlay.animation.ExpirationAnimation;

public class ScreenshotListener {
    /**
     * 15 000 ms window; e.g. a note at time t and a SendGui at t + 14 000 ms gives 14 000 ≤ 15 000
     * and prefills, while one at t + 16 000 ms does not.
     */
    public static final long DELAY = 1000 * 15;
    private static ScreenshotListener ourInstance = new ScreenshotListener();
    private Date last = null;
    public static ScreenshotListener getInstance() {
        return ourInstance;
    }

    private ScreenshotListener() {}

    @SubscribeEvent
    public void onInput(InputEvent e) {
        if (PichClient.MANAGER.isSettingsReceived() && Minecraft.func_71410_x().field_71474_y.field_151447_Z.func_151468_f()) {
            last = new Date();
            TextOverlay note = new TextOverlay(2, 70, "§2Кажется, вы сделали скриншот. Нажмите 'P' чтобы отправить его.§r");
            InGameOverlays.getInstance().addOverlay(note);
            note.addAnimator(new DelayedAnimation(100, new ExpirationAnimation()));
        }
    }

    @SubscribeEvent
    public void onPichGui(PichGui.OpenPichGuiEvent e) {
        // All three must hold: settings received, the opened screen is a SendGui, and a press has
        // been recorded.
        if (PichClient.MANAGER.isSettingsReceived() && e.pichGui instanceof SendGui && last != null) {
            Date now = new Date();
            if (now.getTime() - last.getTime() <= DELAY) {
                File screenshot = getLastScreenshot();
                if (screenshot != null) {
                    ((SendGui)(e.pichGui)).initWithPicture(screenshot);
                }
            }
        }
    }

    /**
     * Returns the entry under the screenshots directory in field_71412_D with the largest
     * lastModified, or null when the directory is missing, not a directory, unlistable or empty.
     */
    private File getLastScreenshot() {
        File screenshots = new File(Minecraft.func_71410_x().field_71412_D, "screenshots");
        if (screenshots.exists() && screenshots.isDirectory()) {
            File[] files = screenshots.listFiles();
            if (files == null) return null;
            // Starting at Long.MIN_VALUE lets any entry win, even one whose lastModified is 0;
            // with strict < the first of equal timestamps is kept, and subdirectories are compared
            // too.
            long max = Long.MIN_VALUE;
            File maxFile = null;
            File file;
            for (int i = 0, filesLength = files.length; i < filesLength; i++) {
                file = files[i];
                if (max < file.lastModified()) {
                    max = file.lastModified();
                    maxFile = file;
                }
            }
            return maxFile;
        } else {
            return null;
        }
    }
}
