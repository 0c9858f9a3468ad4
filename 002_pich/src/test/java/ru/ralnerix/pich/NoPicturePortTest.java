/*
 * Starts the server with the "port" key removed from the config, then checks that no picture
 * socket is opened while a plain game client can still join and chat.
 */
package ru.ralnerix.pich;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import net.minecraft.client.network.NetHandlerPlayClient;

import org.junit.jupiter.api.Test;

import ru.ralnerix.pich.network.NetworkHandler;

/**
 * A config without the picture port: the picture socket stays shut, players still join and chat.
 */
class NoPicturePortTest extends ServerTestBase {

    @Test
    void playersJoinWithoutSettings() throws Exception {
        start(config -> config.remove("port"));
        assertNull(NetworkHandler.server);
        NetHandlerPlayClient bob = new NetHandlerPlayClient("localhost", server.getPort(), "Bob");
        bob.start();
        bob.sendChat("hello");
        assertEquals("<Bob> hello", bob.chat.poll(10, TimeUnit.SECONDS).func_150260_c());
        // An empty message queue means neither SettingsToClient nor any other mod packet was sent
        // to the joining player.
        assertTrue(bob.messages.isEmpty());
    }
}
