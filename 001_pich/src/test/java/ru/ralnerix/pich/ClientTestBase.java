/*
 * Starts the server mod from the built 002_pich target in a child process and waits for its
 * startup line to learn the game port. It then creates a headless Minecraft client, loads the
 * client mod and connects as Steve, waiting until the mod has its settings. The process, port and
 * client live in static fields so a subclass's tests share one session; startServerAndClient must
 * run first, and stopServer destroys the process after all tests. The other helpers drive that
 * client: polling waits, clicks in scaled coordinates, typed characters, ticks, generated PNG
 * files and the Ctrl flag.
 */
package ru.ralnerix.pich;

import static org.junit.jupiter.api.Assertions.assertTrue;

import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.relauncher.Side;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;

import ru.ralnerix.pich.client.gui.PichGui;
import ru.ralnerix.pich.client.overlay.Overlay;
import ru.ralnerix.pich.client.overlay.ScaledOverlay;
import ru.ralnerix.pich.client.overlay.TextOverlay;

/**
 * The server mod started by the README's server command in a child process, and the client mod
 * loaded by the stand-in client, headless, as player Steve (an op).
 */
abstract class ClientTestBase {

    /**
     * Resolved against the working directory, so tests must run from a directory where three
     * levels up reaches the built server module.
     */
    static final File SERVER_TARGET = new File("../../../002_pich/target").getAbsoluteFile();
    static Process server;
    static int gamePort;
    static Minecraft mc;

    static void startServerAndClient() throws Exception {
        // Deleting the directory gives each run a fresh config and world.
        File dir = new File("server");
        FileUtils.deleteDirectory(dir);
        // the picture port 0 takes a free one, as in the server tests
        new File(dir, "config").mkdirs();
        String config = new String(Files.readAllBytes(new File(SERVER_TARGET, "classes/pich.json").toPath()), StandardCharsets.UTF_8);
        // The replace matches the exact text, spacing included; if pich.json is formatted
        // differently nothing is replaced and the picture port stays fixed.
        Files.write(new File(dir, "config/pich.json").toPath(), config.replace("\"port\": 25566", "\"port\": 0").getBytes(StandardCharsets.UTF_8));
        // The class path is the dependency list in classpath.txt plus the server jar itself.
        String classPath = new String(Files.readAllBytes(new File(SERVER_TARGET, "classpath.txt").toPath())).trim()
                + File.pathSeparator + new File(SERVER_TARGET, "pich-server-1.0-SNAPSHOT.jar");
        // --ops Steve makes the test player an op, and directory(dir) lets the server find
        // config/pich.json relative to it. Merging stderr into stdout means reading one stream
        // cannot stall on the other filling up.
        server = new ProcessBuilder("java", "-Dfile.encoding=UTF-8", "--add-opens", "java.base/java.lang=ALL-UNNAMED", "-cp", classPath,
                "net.minecraft.server.MinecraftServer", "--mod", "ru.ralnerix.pich.PichServer", "--port", "0", "--ops", "Steve")
                .directory(dir).redirectErrorStream(true).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        // If the process ends before printing the line, readLine returns null, the loop ends and
        // gamePort stays 0.
        for (String line; (line = reader.readLine()) != null; ) {
            System.out.println("server: " + line);
            if (line.startsWith("Done! Game port ")) {
                // Skips the 16 characters of "Done! Game port ", so "Done! Game port 41234" gives
                // 41234.
                gamePort = Integer.parseInt(line.substring(16));
                break;
            }
        }
        // Keeps draining the server's output after startup so the child never blocks on a full
        // pipe. The UncheckedIOException that lines() throws once the stream closes is swallowed.
        Thread echo = new Thread(() -> {
            try {
                reader.lines().forEach(line -> System.out.println("server: " + line));
            } catch (java.io.UncheckedIOException closed) {
            }
        });
        // As a daemon thread it does not keep the test JVM alive.
        echo.setDaemon(true);
        echo.start();

        mc = new Minecraft(new File("mc"));
        // The mod is loaded with a client-side init event before connecting, so PichClient.MANAGER
        // exists when connect polls it.
        Loader.loadMod("ru.ralnerix.pich.PichClient", new FMLInitializationEvent(Side.CLIENT));
        connect();
    }

    /**
     * Blocks until the client mod reports its settings or 15 seconds pass; tests can call it again
     * to reconnect.
     */
    static void connect() throws Exception {
        mc.connect("localhost", gamePort, "Steve");
        await(() -> PichClient.MANAGER.isSettingsReceived(), "settings");
    }

    @AfterAll
    static void stopServer() {
        if (server != null) server.destroy();
    }

    /**
     * Polls every 20 ms and fails the test through assertTrue after 15000 ms, naming what it
     * waited for.
     */
    static void await(BooleanSupplier condition, String what) throws InterruptedException {
        long until = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < until, "timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /** Every key request waits out the server's spam delay of 1000 ms. */
    static void spamDelay() throws InterruptedException {
        // 100 ms beyond the delay gives a margin for timing jitter.
        Thread.sleep(1100);
    }

    static PichGui screen() {
        // Throws ClassCastException if another kind of screen is open; a null screen stays null.
        return (PichGui) mc.field_71462_r;
    }

    /**
     * Keeps the overlays' order and skips any overlay that is not a TextOverlay.
     */
    static List<String> texts(List<Overlay> overlays) {
        List<String> texts = new ArrayList<>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof TextOverlay) texts.add(((TextOverlay) overlay).getText());
        }
        return texts;
    }

    /**
     * Returns the first overlay of the type, or null when none matches.
     */
    static <T> T find(List<Overlay> overlays, Class<T> type) {
        for (Overlay overlay : overlays) {
            if (type.isInstance(overlay)) return type.cast(overlay);
        }
        return null;
    }

    /** A click in the middle of the overlay, the way the stand-in hands it to the screen. */
    static void click(ScaledOverlay overlay) {
        // The centre is truncated to int: an overlay at x 10 with width 5 is clicked at 12.
        mc.mouseClicked((int) (overlay.getScaledX() + overlay.getScaledWidth() / 2), (int) (overlay.getScaledY() + overlay.getScaledHeight() / 2), 0);
    }

    /** A click at percent of the screen. */
    static void clickAt(double xPercent, double yPercent) {
        // Percentages are taken of the scaled screen size, so 50 on a scaled width of 427 clicks
        // at x 213.
        ScaledResolution resolution = new ScaledResolution(mc, mc.field_71443_c, mc.field_71440_d);
        mc.mouseClicked((int) (xPercent * resolution.func_78326_a() / 100), (int) (yPercent * resolution.func_78328_b() / 100), 0);
    }

    static void type(String text) {
        // Each character is sent with key code 0.
        for (char c : text.toCharArray()) mc.keyTyped(c, 0);
    }

    static void ticks(int count) {
        for (int i = 0; i < count; i++) mc.runTick();
    }

    /**
     * The noise Random is seeded by the width, so equal widths give equal pictures. Otherwise x *
     * 255 / width forms a ramp in the lowest byte, the blue channel; at width 100, x 50 gives 127.
     */
    static File picture(File file, int width, int height, boolean noise) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.util.Random random = new java.util.Random(width);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) image.setRGB(x, y, noise ? random.nextInt() : x * 255 / width);
        }
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        return file;
    }

    static boolean ctrl(boolean down) {
        // Sets the static flag that GuiScreen reads and returns the argument, so the call can sit
        // inside an expression.
        GuiScreen.ctrlDown = down;
        return down;
    }
}
