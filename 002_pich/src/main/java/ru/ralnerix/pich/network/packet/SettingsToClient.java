/*
 * Carries a port, a maximum dimension and a send flag in one network message; fromBytes reads the
 * fields in the order toBytes writes them, so changing one side means changing the other.
 */
package ru.ralnerix.pich.network.packet;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

public class SettingsToClient implements IMessage, IMessageHandler<SettingsToClient, SettingsToClient> {

    private int port;
    private int maxDim;
    private boolean canSend;

    public SettingsToClient() {
    }

    public SettingsToClient(int port, int maxDim, boolean canSend) {
        this.port = port;
        this.maxDim = maxDim;
        this.canSend = canSend;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        this.port = buf.readInt();
        this.maxDim = buf.readInt();
        // Any byte other than 1 decodes as false.
        this.canSend = buf.readByte() == 1;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(this.port);
        buf.writeInt(this.maxDim);
        buf.writeByte(this.canSend ? 1 : 0);
        buf.writeInt(Integer.MAX_VALUE);
    }

    @Override
    public SettingsToClient onMessage(SettingsToClient message, MessageContext ctx) {
        // Returning null sends no reply.
        return null;
    }

}
