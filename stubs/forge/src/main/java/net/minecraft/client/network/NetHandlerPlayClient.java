/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package net.minecraft.client.network;

import cpw.mods.fml.common.network.internal.FMLProxyPacket;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.network.play.client.C01PacketChatMessage;
import net.minecraft.network.play.server.S02PacketChat;
import net.minecraft.util.IChatComponent;

/**
 * The client end of a game connection: joins as a named player, sends payloads and chat, hands
 * received payloads to the Side.CLIENT handlers and shows received chat. What arrived is also kept
 * in messages and chat, newest last.
 */
public class NetHandlerPlayClient {

    private final NetworkManager manager;
    public final BlockingQueue<IMessage> messages = new LinkedBlockingQueue<>();
    public final BlockingQueue<IChatComponent> chat = new LinkedBlockingQueue<>();
    private Runnable onDisconnect = () -> { };

    public NetHandlerPlayClient(String host, int port, String name) throws IOException {
        manager = new NetworkManager(new Socket(host, port));
        manager.writeName(name);
    }

    /** Starts handing on what arrives. */
    public void start() {
        Thread reader = new Thread(this::read, "Client connection");
        reader.setDaemon(true);
        reader.start();
    }

    public NetworkManager func_147298_b() {
        return manager;
    }

    public void func_147297_a(Packet packet) {
        manager.sendPacket(packet);
    }

    public void func_147251_a(S02PacketChat packet) {
        // Printed to standard output and queued; the game posts ClientChatReceivedEvent on the
        // Forge bus and shows the line in the chat GUI.
        System.out.println("[CHAT] " + packet.func_148915_c());
        chat.add(packet.func_148915_c());
    }

    public void sendChat(String line) {
        func_147297_a(new C01PacketChatMessage(line));
    }

    public void setOnDisconnect(Runnable onDisconnect) {
        this.onDisconnect = onDisconnect;
    }

    public void disconnect() {
        manager.closeChannel();
    }

    private void read() {
        MessageContext context = new MessageContext(this, Side.CLIENT);
        try {
            while (true) {
                Packet packet = manager.readPacket();
                if (packet instanceof S02PacketChat) {
                    func_147251_a((S02PacketChat) packet);
                } else if (packet instanceof FMLProxyPacket) {
                    SimpleNetworkWrapper channel = SimpleNetworkWrapper.channel(((FMLProxyPacket) packet).channel());
                    IMessage message = channel.decode(((FMLProxyPacket) packet).payload());
                    messages.add(message);
                    Packet reply = channel.handle(message, context);
                    if (reply != null) func_147297_a(reply);
                }
            }
        } catch (Exception e) {
            if (!(e instanceof IOException)) e.printStackTrace();
        } finally {
            onDisconnect.run();
        }
    }
}
