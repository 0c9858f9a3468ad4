/*
 * Opens one TCP connection to the given host and port and relays server chat over it. sendText and
 * sendImage wrap each outgoing message in a thread and queue it on DiscordThreadsPool, which runs
 * them one at a time on the shared socket. DiscordThread reads incoming traffic from the same
 * socket.
 */
package ru.ralnerix.pich.discord;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;

public class DiscordDispatcher {

    private Socket socket;
    private DiscordThread discordThread;
    private long guildID;
    private long channelID;

    private DiscordThreadsPool pool = new DiscordThreadsPool();

    private final String format;

    private boolean enabled;

    /**
     * When enabled is false the constructor returns before creating the socket, listeners or
     * threads, and the enabled checks in sendText and sendImage keep the null socket untouched.
     */
    public DiscordDispatcher(long guildID, long channelID, String host, int port, String format, boolean enabled) throws IOException {
        this.format = format;
        this.enabled = enabled;
        if (!enabled) return;
        this.guildID = guildID;
        this.channelID = channelID;
        socket = new Socket(host, port);
        socket.setReceiveBufferSize(40_000);
        socket.setSoTimeout(400_000);
        socket.setSendBufferSize(40_000);

        // Handshake: guild ID then channel ID as two 8-byte big-endian longs, flushed before the
        // reader thread starts.
        DataOutputStream dataOutput = new DataOutputStream(socket.getOutputStream());
        dataOutput.writeLong(guildID);
        dataOutput.writeLong(channelID);
        dataOutput.flush();
        discordThread = new DiscordThread(socket);
        FMLCommonHandler.instance().bus().register(this);
        MinecraftForge.EVENT_BUS.register(this);
        pool.start();
        discordThread.start();
    }


    /**
     * The first placeholder of format gets the sender's func_70005_c_ value and the second gets
     * the message text.
     */
    @SubscribeEvent
    public void onChat(ServerChatEvent e) {
        sendText(String.format(format, e.player.func_70005_c_(), e.message));
    }

    public void sendText(String text) {
        if (enabled) pool.addToQueue(new SendTextDiscordThread(text, socket));
    }

    public void sendImage(byte[] image, String description) {
        if(enabled) pool.addToQueue(new SendImageDiscordThread(image, description, socket));
    }
}
