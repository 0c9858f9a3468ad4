/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package cpw.mods.fml.common.network.simpleimpl;

import cpw.mods.fml.common.network.internal.FMLProxyPacket;
import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.Packet;
import net.minecraft.server.MinecraftServer;

/**
 * One mod channel. A message goes on the wire as its discriminator byte, then its own bytes; a
 * received one is handed to the handler registered for the receiving side.
 */
public class SimpleNetworkWrapper {

    private static final Map<String, SimpleNetworkWrapper> CHANNELS = new ConcurrentHashMap<>();

    private final String name;
    private final Map<Class<?>, Integer> discriminators = new ConcurrentHashMap<>();
    private final Map<Integer, Class<? extends IMessage>> types = new ConcurrentHashMap<>();
    private final Map<String, IMessageHandler> handlers = new ConcurrentHashMap<>();

    public SimpleNetworkWrapper(String name) {
        this.name = name;
        CHANNELS.putIfAbsent(name, this);
    }

    public static SimpleNetworkWrapper channel(String name) {
        return CHANNELS.get(name);
    }

    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(IMessageHandler<? super REQ, ? extends REPLY> handler, Class<REQ> type, int discriminator, Side side) {
        discriminators.put(type, discriminator);
        types.put(discriminator, type);
        handlers.put(side + ":" + discriminator, handler);
    }

    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(Class<? extends IMessageHandler<REQ, REPLY>> handlerClass, Class<REQ> type, int discriminator, Side side) {
        try {
            registerMessage(handlerClass.getConstructor().newInstance(), type, discriminator, side);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public Packet getPacketFrom(IMessage message) {
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(discriminators.get(message.getClass()));
        message.toBytes(buf);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        return new FMLProxyPacket(name, bytes);
    }

    public void sendTo(IMessage message, EntityPlayerMP player) {
        player.field_71135_a.func_147359_a(getPacketFrom(message));
    }

    public void sendToAll(IMessage message) {
        for (EntityPlayerMP player : MinecraftServer.func_71276_C().func_71203_ab().field_72404_b) {
            sendTo(message, player);
        }
    }

    public IMessage decode(byte[] payload) throws ReflectiveOperationException {
        ByteBuf buf = Unpooled.wrappedBuffer(payload);
        // The byte reads back signed, so only discriminators 0 to 127 find their type here; Forge
        // stores discriminators as that byte, so 128 to 255 work there too.
        IMessage message = types.get((int) buf.readByte()).getConstructor().newInstance();
        message.fromBytes(buf);
        return message;
    }

    /**
     * Hands the message to the handler of the given side; returns the reply packet, or null.
     */
    public Packet handle(IMessage message, MessageContext ctx) {
        IMessageHandler handler = handlers.get(ctx.side + ":" + discriminators.get(message.getClass()));
        IMessage reply = handler == null ? null : handler.onMessage(message, ctx);
        return reply == null ? null : getPacketFrom(reply);
    }
}
