/*
 * Stores pictures as PNG files in the pictures folder and announces them through Tagging, a
 * dispatcher that the config names by class. One test checks the chat text, the file named after
 * the id, and a download that matches the file's length, width and one pixel.
 */
package ru.ralnerix.pich;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

import ru.ralnerix.pich.misc.eventdispatcher.DefaultEventDispatcher;

/**
 * Provider "hard drive" and dispatcher "custom".
 */
class HardDriveAndCustomDispatcherTest extends ServerTestBase {

    /**
     * Public with a no-argument constructor so it can be created from the class name alone. The
     * JSON template fills {player}, {text}, {picture} and {id}, and the text and extra parts join
     * with no space: "custom Dave: hi" + "[pic]".
     */
    public static class Tagging extends DefaultEventDispatcher {
        public Tagging() {
            super("{\"text\": \"custom {player}: {text}\", \"extra\": [{\"text\": \"{picture}\", \"clickEvent\": {\"action\": \"run_command\", \"value\": \"/pich {id}\"}}]}");
        }
    }

    static Player dave;

    @BeforeAll
    static void startServer() throws Exception {
        new File("pictures").mkdirs();
        start(config -> {
            config.getAsJsonObject("provider").addProperty("type", "hard drive");
            config.getAsJsonObject("provider").addProperty("folder", "pictures");
            JsonObject dispatcher = config.getAsJsonObject("dispatcher");
            dispatcher.addProperty("type", "custom");
            dispatcher.addProperty("class", Tagging.class.getName());
        });
        dave = new Player("Dave");
    }

    @Test
    void picturesAreKeptAsPngFilesAndAnnouncedByTheCustomDispatcher() throws Exception {
        byte[] png = png(20, 10);
        int id;
        try (PictureSocket socket = new PictureSocket(dave.key(), 2)) {
            id = socket.sendPicture(20, 10, "hi", "[pic]", png, md5(png));
        }
        assertNotEquals(-1, id);
        assertEquals("custom Dave: hi[pic]", dave.chat().func_150260_c());
        assertTrue(new File("pictures/Pich id-" + id + ".png").isFile());

        // This config keeps the default spam delay, so the test waits past 1000 ms before asking
        // again.
        Thread.sleep(1100);
        byte[] stored;
        try (PictureSocket socket = new PictureSocket(dave.key(), 3)) {
            stored = socket.receive(id);
        }
        // The download must be as long as the stored file.
        assertEquals(new File("pictures/Pich id-" + id + ".png").length(), stored.length);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(stored));
        assertEquals(20, image.getWidth());
        // Masking drops the alpha byte so only the RGB value of the pixel at 10, 5 is compared.
        assertEquals(0xFF8800, image.getRGB(10, 5) & 0xFFFFFF);
    }
}
