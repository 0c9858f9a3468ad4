/*
 * Starts one server with bukkit permissions and the bukkit dispatcher. Alice is granted sending,
 * receiving and size 256, and Bob only the info command. Tests then check size limits, refusals
 * and chat announcements carrying a click command. spamDelay 0 lets both tests send without
 * waiting.
 */
package ru.ralnerix.pich;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.file.Files;
import java.nio.file.Paths;

import net.minecraft.util.IChatComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The server started the Bukkit way: "bukkit" permissions and dispatcher, permissions.txt.
 */
class BukkitTest extends ServerTestBase {

    static Player alice;
    static Player bob;

    @BeforeAll
    static void startServer() throws Exception {
        // Written to the working directory before start, one player and one permission per line.
        Files.write(Paths.get("permissions.txt"), ("Alice pich.send\nAlice pich.receive\nAlice pich.maxdim.256\n"
                + "Bob pich.moderation.info\n").getBytes());
        start(config -> {
            config.getAsJsonObject("permissions").addProperty("type", "bukkit");
            config.getAsJsonObject("permissions").addProperty("spamDelay", 0);
            config.getAsJsonObject("dispatcher").addProperty("type", "bukkit");
            // the "default" dispatcher would announce "Alice: hi [img]"
            config.getAsJsonObject("dispatcher").addProperty("pattern", "[\"{player}: {text} {picture}\"]");
        });
        alice = new Player("Alice");
        bob = new Player("Bob");
    }

    /**
     * Serializes the player's settings and skips the first int; the second int is the size limit,
     * so this depends on the order the settings packet writes.
     */
    static int maxDim(Player player) {
        ByteBuf buf = Unpooled.buffer();
        player.settings.toBytes(buf);
        buf.readInt();
        return buf.readInt();
    }

    @Test
    void permissionsDecideSizeSendingAndReceiving() throws Exception {
        assertEquals(256, maxDim(alice));
        // Bob has no pich.maxdim permission, so his limit is 0.
        assertEquals(0, maxDim(bob));
        byte[] data = "file".getBytes();
        try (PictureSocket socket = new PictureSocket(bob.key(), 0)) {
            // Bob lacks pich.send, so the upload is answered with -1.
            assertEquals(-1, socket.sendFile(data, md5(data)));
        }
        try (PictureSocket socket = new PictureSocket(bob.key(), 3)) {
            // Bob lacks pich.receive, so asking for a picture throws.
            assertThrows(IllegalStateException.class, () -> socket.receive(1));
        }
    }

    @Test
    void picturesAreAnnouncedThroughTheChatEventAndCommandsAskBukkit() throws Exception {
        byte[] png = png(16, 16);
        int id;
        try (PictureSocket socket = new PictureSocket(alice.key(), 2)) {
            id = socket.sendPicture(16, 16, "hi", "[img]", png, md5(png));
        }
        assertNotEquals(-1, id);
        IChatComponent line = bob.chat();
        assertEquals("<Alice> hi [img]", line.func_150260_c());
        // The first sibling of the announcement carries the click command that opens the picture
        // by id.
        assertEquals("/pich " + id, line.func_150253_a().get(0).getClickCommand());
        // Reads Alice's own copy of the announcement so her next chat line is the command's
        // answer.
        alice.chat();

        alice.connection.sendChat("/pichinfo " + id);
        // Alice lacks pich.moderation.info, so she gets the refusal.
        assertEquals("§cYou do not have permission to use this command.", alice.chat().func_150260_c());
        bob.connection.sendChat("/pichinfo " + id);
        assertEquals("Картинку с id: " + id + " выслал Alice", bob.chat().func_150260_c());
    }
}
