/*
 * Carries the server's transfer settings to the client and applies them on arrival. The port goes
 * to NetworkHandler, which builds the transfer address from it. maxDim and canSend go to the
 * client manager, which is then marked as having settings.
 */
package ru.ralnerix.pich.network.packet;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import ru.ralnerix.pich.PichClient;
import ru.ralnerix.pich.network.NetworkHandler;

public class SettingsToClient implements IMessage, IMessageHandler<SettingsToClient, SettingsToClient> {


    private int port;
    private int maxDim;
    private boolean canSend;
    private int maxFileSize;

    public SettingsToClient() {

    }

    public SettingsToClient(int port, int maxDim, boolean canSend, int maxFileSize) {
        this.port = port;
        this.maxDim = maxDim;
        this.canSend = canSend;
        this.maxFileSize = maxFileSize;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // The read order must match toBytes: int, int, one byte, int, 13 bytes in all; any byte
        // other than 1 reads as false.
        port =  buf.readInt();
        maxDim =  buf.readInt();
        canSend = buf.readByte() == 1;
        maxFileSize = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(port);
        buf.writeInt(maxDim);
        buf.writeByte(canSend ? 1 : 0);
        buf.writeInt(maxFileSize);
    }

    @Override
    public SettingsToClient onMessage(SettingsToClient message, MessageContext ctx) {
        NetworkHandler.setPort(message.port);
        PichClient.MANAGER.setMaxDim(message.maxDim);
        PichClient.MANAGER.setCanSend(message.canSend);
        // Set last, after port, maxDim and canSend are already in place.
        PichClient.MANAGER.setSettingsReceived(true);
        return null;
    }
}
