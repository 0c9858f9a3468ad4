/*
 * Runs the mod with its file provider set to "imgur" against a local ImgurServer listening on port
 * 443, and checks that uploads are stored there, downloads come back as whole PNGs, and deletion
 * removes them. Both tests share the server and the operator player made once in startServer.
 * Uploads go through the picture socket with type 2, and downloads with type 3.
 */
package ru.ralnerix.pich;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.ralnerix.pich.misc.fileprovider.FileProvider;

import stubs.imgur.ImgurServer;

/**
 * Provider "imgur" against the Imgur stand-in (api.imgur.com pointed at this machine).
 */
class ImgurTest extends ServerTestBase {

    static ImgurServer imgur;
    static Player op;

    @BeforeAll
    static void startServer() throws Exception {
        ImgurServer.prepare(new File("imgur"));
        imgur = new ImgurServer(new File("imgur"), 443);
        start(config -> {
            config.getAsJsonObject("provider").addProperty("type", "imgur");
            // A spam delay of 0 lets the tests ask for keys and upload back to back without
            // sleeping, unlike the 350 ms waits in ServerJobsTest.
            config.getAsJsonObject("permissions").addProperty("spamDelay", 0);
        }, "Op");
        op = new Player("Op");
    }

    static int upload(byte[] png) throws Exception {
        try (PictureSocket socket = new PictureSocket(op.key(), 2)) {
            // Announces 24 by 12, the real size of every PNG these tests make, with the message
            // "up" and the picture label "[img]".
            return socket.sendPicture(24, 12, "up", "[img]", png, md5(png));
        }
    }

    @Test
    void picturesAreStoredServedAndDeletedAtImgur() throws Exception {
        int id = upload(png(24, 12));
        assertNotEquals(-1, id);
        assertEquals(1, imgur.size());
        byte[] served;
        try (PictureSocket socket = new PictureSocket(op.key(), 3)) {
            served = socket.receive(id);
        }
        assertEquals(24, ImageIO.read(new ByteArrayInputStream(served)).getWidth());
        // the PNG ends with its IEND chunk, nothing after it
        assertEquals("IEND", new String(served, served.length - 8, 4));

        op.connection.chat.clear();
        op.connection.sendChat("/pichdelete " + id);
        assertEquals("§2Удалено", op.chat().func_150260_c());
        assertEquals(0, imgur.size());
        try (PictureSocket socket = new PictureSocket(op.key(), 3)) {
            assertNull(socket.receive(id));
        }
    }

    @Test
    void aFailedDeleteKeepsThePictureForAnotherTry() throws Exception {
        int id = upload(png(24, 12));
        // Deleting every stored copy directly on the Imgur server makes the provider's own delete
        // of this id fail there, and the id must then still be listed as present.
        for (String hash : imgur.getDeleteHashes()) imgur.delete(hash);
        FileProvider provider = PichServer.MANAGER.getFileProvider();
        provider.deleteFile(id);
        assertTrue(provider.hasFile(id));
    }
}
