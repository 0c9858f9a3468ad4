/*
 * Points the Discord bridge at a port that was bound and released, so nothing listens there. It
 * then checks that a picture still gets an id and is announced in game chat.
 */
package ru.ralnerix.pich;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

/**
 * Discord enabled while the bridge is down: the server runs on without it.
 */
class DiscordDownTest extends ServerTestBase {

    @Test
    void aBridgeThatIsDownAtStartIsLeftOut() throws Exception {
        int closedPort;
        // Port 0 picks a free port, and closing the socket frees it, so the config names a port
        // with no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        start(config -> {
            config.getAsJsonObject("discord").addProperty("enabled", true);
            config.getAsJsonObject("discord").addProperty("port", closedPort);
        });
        Player alice = new Player("Alice");
        byte[] png = png(10, 10);
        try (PictureSocket socket = new PictureSocket(alice.key(), 2)) {
            assertNotEquals(-1, socket.sendPicture(10, 10, "still", "[img]", png, md5(png)));
        }
        assertEquals("<Alice> still [img]", alice.chat().func_150260_c());
    }
}
