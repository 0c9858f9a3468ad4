/*
 * Starts a DiscordBridge on a free port before the server so the config can carry that port, guild
 * 7 and channel 8. One test then checks that game chat and pictures reach the bridge, and that
 * bridge chat and pictures reach the player. A picture from the bridge is fetched through its
 * click command and the picture socket.
 */
package ru.ralnerix.pich;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import net.minecraft.util.IChatComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.ralnerix.pich.network.packet.OpenPicturePacket;

import stubs.discord.DiscordBridge;

/**
 * Discord enabled, against the bridge stand-in.
 */
class DiscordTest extends ServerTestBase {

    static DiscordBridge bridge;
    static Player alice;

    @BeforeAll
    static void startServer() throws Exception {
        bridge = new DiscordBridge(0, new File("discord-pictures"));
        start(config -> {
            JsonObject discord = config.getAsJsonObject("discord");
            discord.addProperty("enabled", true);
            discord.addProperty("port", bridge.getPort());
            discord.addProperty("guild", 7);
            discord.addProperty("channel", 8);
            discord.addProperty("format", "<%s> %s");
            config.getAsJsonObject("permissions").addProperty("spamDelay", 0);
        });
        alice = new Player("Alice");
    }

    /**
     * Waits up to 10 seconds and returns null on timeout, which then fails the comparison.
     */
    String fromGame() throws InterruptedException {
        return bridge.received.poll(10, TimeUnit.SECONDS);
    }

    @Test
    void chatAndPicturesGoBothWays() throws Exception {
        // The server reported the configured guild and channel to the bridge when it connected.
        assertEquals(7, bridge.guild);
        assertEquals(8, bridge.channel);
        alice.connection.sendChat("hello");
        assertEquals("chat <Alice> hello", fromGame());

        byte[] png = png(10, 10);
        try (PictureSocket socket = new PictureSocket(alice.key(), 2)) {
            assertNotEquals(-1, socket.sendPicture(10, 10, "look", "[img]", png, md5(png)));
        }
        // A limit of 3 keeps the spaces in the caption: "picture <path> **Alice**: look [img]"
        // splits into the kind, the saved file's path and the text.
        String[] picture = fromGame().split(" ", 3);
        assertEquals("picture", picture[0]);
        assertEquals("**Alice**: look [img]", picture[2]);
        assertArrayEquals(png, Files.readAllBytes(Paths.get(picture[1])));

        // Clearing drops earlier lines so the next chat line is the one from Discord.
        alice.connection.chat.clear();
        bridge.sendChat("Dan", "hi from discord");
        assertEquals("[Discord] <Dan> hi from discord", alice.chat().func_150260_c());

        byte[] fromDiscord = png(6, 6);
        bridge.sendPicture("Dan", fromDiscord, "cat");
        IChatComponent line = alice.chat();
        assertEquals("<Dan> cat Тык", line.func_150260_c());
        String command = line.func_150253_a().get(0).getClickCommand();
        // Running the click command makes the server send an OpenPicturePacket whose first int is
        // the id, which is then downloaded and compared.
        alice.connection.sendChat(command);
        int id = firstInt(alice.next(OpenPicturePacket.class));
        try (PictureSocket socket = new PictureSocket(alice.key(), 3)) {
            assertArrayEquals(fromDiscord, socket.receive(id));
        }
    }
}
