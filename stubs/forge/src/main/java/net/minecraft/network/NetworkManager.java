/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package net.minecraft.network;

import cpw.mods.fml.common.network.internal.FMLProxyPacket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketAddress;

import net.minecraft.network.play.client.C01PacketChatMessage;
import net.minecraft.network.play.server.S02PacketChat;
import net.minecraft.util.IChatComponent;

/**
 * One game connection. Wire form of a packet: a type byte (0 chat component as JSON, 1 channel
 * payload, 2 chat line from a client), then its data.
 */
public class NetworkManager {

    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;

    public NetworkManager(Socket socket) throws IOException {
        this.socket = socket;
        this.in = new DataInputStream(socket.getInputStream());
        this.out = new DataOutputStream(socket.getOutputStream());
    }

    public SocketAddress func_74430_c() {
        return socket.getRemoteSocketAddress();
    }

    public synchronized void sendPacket(Packet packet) {
        try {
            if (packet instanceof S02PacketChat) {
                out.writeByte(0);
                out.writeUTF(IChatComponent.Serializer.func_150696_a(((S02PacketChat) packet).func_148915_c()));
            } else if (packet instanceof FMLProxyPacket) {
                out.writeByte(1);
                out.writeUTF(((FMLProxyPacket) packet).channel());
                out.writeInt(((FMLProxyPacket) packet).payload().length);
                out.write(((FMLProxyPacket) packet).payload());
            } else {
                out.writeByte(2);
                out.writeUTF(((C01PacketChatMessage) packet).func_149439_c());
            }
            out.flush();
        } catch (IOException e) {
            closeChannel();
        }
    }

    public Packet readPacket() throws IOException {
        int type = in.readByte();
        if (type == 0) return new S02PacketChat(IChatComponent.Serializer.func_150699_a(in.readUTF()));
        if (type == 1) {
            String channel = in.readUTF();
            byte[] payload = new byte[in.readInt()];
            in.readFully(payload);
            return new FMLProxyPacket(channel, payload);
        }
        return new C01PacketChatMessage(in.readUTF());
    }

    public void writeName(String name) throws IOException {
        out.writeUTF(name);
        out.flush();
    }

    public String readName() throws IOException {
        return in.readUTF();
    }

    /**
     * Takes no reason, unlike Minecraft's closeChannel, which is given the chat component sent as
     * the disconnect reason.
     */
    public void closeChannel() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
