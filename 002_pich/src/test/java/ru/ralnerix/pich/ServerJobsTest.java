/*
 * Exercises the default setup end to end: key requests over the game connection, uploads and
 * downloads through the picture socket, the chat announcement of pictures, and the /pich,
 * /pichinfo and /pichdelete commands. One server and the players Alice and Op, with Op an
 * operator, are shared by all tests. Tests therefore clear the chat and message queues they read
 * before acting. The spam delay is 300 ms, so helpers and tests sleep 350 ms before each key
 * request.
 */
package ru.ralnerix.pich;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.concurrent.TimeUnit;

import net.minecraft.util.IChatComponent;

import ru.ralnerix.pich.network.packet.DeletePicturePacket;
import ru.ralnerix.pich.network.packet.OpenPicturePacket;

/**
 * The default setup: "buffered" files, "general" permissions, "default" dispatcher.
 */
class ServerJobsTest extends ServerTestBase {

    static Player alice;
    static Player op;

    @BeforeAll
    static void startServer() throws Exception {
        // "Op" is passed as the operator name, which the moderation command tests depend on.
        start(config -> config.getAsJsonObject("permissions").addProperty("spamDelay", 300), "Op");
        alice = new Player("Alice");
        op = new Player("Op");
    }

    /** Uploads a picture as the player; waits out the spam delay first. */
    static int upload(Player player, byte[] png, String message) throws Exception {
        Thread.sleep(350);
        try (PictureSocket socket = new PictureSocket(player.key(), 2)) {
            return socket.sendPicture(16, 16, message, "[img]", png, md5(png));
        }
    }

    static byte[] download(Player player, int type, int id) throws Exception {
        // The same 350 ms wait is needed here, because the download asks for a fresh key that the
        // spam delay would otherwise refuse.
        Thread.sleep(350);
        try (PictureSocket socket = new PictureSocket(player.key(), type)) {
            return socket.receive(id);
        }
    }

    @Test
    void joiningPlayerGetsSettings() {
        // port actually bound, max size, can send
        assertEquals(picturePort(), firstInt(alice.settings));
        io.netty.buffer.ByteBuf buf = io.netty.buffer.Unpooled.buffer();
        alice.settings.toBytes(buf);
        // Skips the port, which is already checked through firstInt.
        buf.readInt();
        assertEquals(2048, buf.readInt());
        assertEquals(1, buf.readByte());
    }

    @Test
    void keyRequestsAreRefusedForOthersOfflineNamesAndSpam() throws Exception {
        Player bob = new Player("Bob");
        // A key requested in another player's name comes back as -1. Bob's own request right after
        // still succeeds, so this refusal does not start his spam window.
        assertEquals(-1, bob.key("Alice"));
        int key = bob.key();
        assertNotEquals(-1, key);
        assertTrue(PichServer.MANAGER.isValidSuperSecretKey(key));
        // A second request within 300 ms is refused as spam.
        assertEquals(-1, bob.key());
        // the refused request dropped the earlier key too
        assertFalse(PichServer.MANAGER.isValidSuperSecretKey(key));
        Thread.sleep(350);
        assertNotEquals(-1, bob.key());
    }

    @Test
    void uploadedPictureIsAnnouncedStoredAndServed() throws Exception {
        byte[] png = png(16, 16);
        op.connection.chat.clear();
        int id = upload(alice, png, "look");
        assertNotEquals(-1, id);

        // Op's chat gets the announcement. Its first child component is the picture label, whose
        // click runs /pich with the new id.
        IChatComponent line = op.chat();
        assertEquals("<Alice> look [img]", line.func_150260_c());
        IChatComponent picture = line.func_150253_a().get(0);
        assertEquals("[img]", picture.func_150260_c());
        assertEquals("/pich " + id, picture.getClickCommand());
        // uploaders maps each picture id to the uploader's name.
        assertEquals("Alice", PichServer.MANAGER.uploaders.get(id));

        assertArrayEquals(png, download(alice, 3, id));
        // No picture is stored under id 99, so the download yields null.
        assertNull(download(alice, 3, 99));
    }

    @Test
    void badKeyTooLargeAndDigestMismatchAreRefused() throws Exception {
        // 12345 was never issued, so the handshake answer is false and no type byte is sent.
        try (PictureSocket socket = new PictureSocket(12345, 2)) {
            assertFalse(socket.accepted);
        }
        byte[] png = png(16, 16);
        Thread.sleep(350);
        try (PictureSocket socket = new PictureSocket(alice.key(), 2)) {
            // A declared width of 4096 is over the 2048 limit and is refused before the message
            // and data are sent.
            assertEquals(-1, socket.sendPicture(4096, 16, "big", "[img]", png, md5(png)));
        }
        // This image is 2049 wide, one pixel past the limit, while the announcement claims 16 by
        // 8.
        byte[] large = png(2049, 8);
        Thread.sleep(350);
        try (PictureSocket socket = new PictureSocket(alice.key(), 2)) {
            // the announced size is a lie: the picture itself is checked again
            assertEquals(-1, socket.sendPicture(16, 8, "big", "[img]", large, md5(large)));
        }
        Thread.sleep(350);
        try (PictureSocket socket = new PictureSocket(alice.key(), 2)) {
            // The digest of a different byte array makes the server's MD5 check of the received
            // data fail.
            assertEquals(-1, socket.sendPicture(16, 16, "bad", "[img]", png, md5(new byte[]{1})));
        }
        // a key serves one connection only
        int key = alice.key();
        // The first connection opened with this key is closed at once. The 200 ms pause lets the
        // server handle it before the same key is tried again.
        new PictureSocket(key, 1).close();
        Thread.sleep(200);
        try (PictureSocket socket = new PictureSocket(key, 1)) {
            assertFalse(socket.accepted);
        }
    }

    @Test
    void plainFileIsUploadedRecordedAndDownloaded() throws Exception {
        byte[] data = "not a picture".getBytes();
        Thread.sleep(350);
        int id;
        try (PictureSocket socket = new PictureSocket(alice.key(), 0)) {
            id = socket.sendFile(data, md5(data));
        }
        assertNotEquals(-1, id);
        assertEquals("Alice", PichServer.MANAGER.uploaders.get(id));
        assertArrayEquals(data, download(alice, 1, id));
    }

    @Test
    void pichCommandOpensThePictureOrExplainsItsError() throws Exception {
        alice.connection.sendChat("/pich 7");
        // The id in the command is passed through as given in the OpenPicturePacket.
        assertEquals(7, firstInt(alice.next(OpenPicturePacket.class)));

        alice.connection.chat.clear();
        alice.connection.sendChat("/pich");
        assertEquals("§4Не хватает аргументов", alice.chat().func_150260_c());
        alice.connection.sendChat("/pich x");
        assertEquals("§4Ошибка парсинга числа", alice.chat().func_150260_c());

        // Runs the command from the console by swapping System.out, since the refusal is printed
        // there instead of being sent to a player. The finally block restores the stream even if
        // the command throws.
        java.io.ByteArrayOutputStream console = new java.io.ByteArrayOutputStream();
        java.io.PrintStream out = System.out;
        System.setOut(new java.io.PrintStream(console, true));
        try {
            server.func_71187_D().executeCommand(server, "pich 1");
        } finally {
            System.setOut(out);
        }
        assertTrue(console.toString().contains("Можно использовать только в игре"));
    }

    @Test
    void moderationCommandsNeedOpAndWork() throws Exception {
        op.connection.chat.clear();
        alice.connection.chat.clear();
        int id = upload(alice, png(8, 8), "bye");
        // Alice's own chat line confirms the upload, and op.chat() drains Op's copy so that later
        // reads get the command replies.
        assertEquals("<Alice> bye [img]", alice.chat().func_150260_c());
        op.chat();

        alice.connection.sendChat("/pichinfo " + id);
        assertEquals("§cYou do not have permission to use this command.", alice.chat().func_150260_c());
        op.connection.sendChat("/pichinfo " + id);
        assertEquals("Картинку с id: " + id + " выслал Alice", op.chat().func_150260_c());
        // No test uploads enough pictures to reach id 100, so this id is unknown.
        op.connection.sendChat("/pichinfo 100");
        assertEquals("Картинок с таким id не отправлялось", op.chat().func_150260_c());
        op.connection.sendChat("/pichinfo x");
        assertEquals("§c'x' is not a valid number", op.chat().func_150260_c());

        alice.connection.sendChat("/pichdelete " + id);
        assertEquals("§cYou do not have permission to use this command.", alice.chat().func_150260_c());
        // Clearing Alice's queue makes the next DeletePicturePacket read the one caused by this
        // deletion, not an older one.
        alice.connection.messages.clear();
        op.connection.sendChat("/pichdelete " + id);
        assertEquals("§2Удалено", op.chat().func_150260_c());
        assertEquals(id, firstInt(alice.next(DeletePicturePacket.class)));
        assertNull(download(alice, 3, id));
    }

    @Test
    void leavingPlayerCanGetNoKey() throws Exception {
        Player carol = new Player("Carol");
        carol.connection.disconnect();
        // Waits up to 5 s until Carol is gone from the server's player list, then 100 ms more, so
        // the key request finds her offline.
        long until = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while (server.func_71203_ab().field_72404_b.stream().anyMatch(p -> p.func_70005_c_().equals("Carol"))
                && System.nanoTime() < until) Thread.sleep(20);
        Thread.sleep(100);
        // Called on the manager directly, because Carol no longer has a connection to send a
        // request over.
        assertEquals(-1, PichServer.MANAGER.onSuperSecretKeyRequest("Carol"));
    }
}
