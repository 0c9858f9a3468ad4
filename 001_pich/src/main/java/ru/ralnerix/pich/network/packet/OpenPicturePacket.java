/*
 * Carries a picture id as one four-byte int; when the message arrives, it asks the client's
 * manager to open that picture.
 */
package ru.ralnerix.pich.network.packet;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import ru.ralnerix.pich.PichClient;

public class OpenPicturePacket implements IMessage, IMessageHandler<OpenPicturePacket, OpenPicturePacket> {

    private int pictureId;

    /**
     * Needed so the channel can create an empty message before fromBytes fills it.
     */
    public OpenPicturePacket() {

    }

    public OpenPicturePacket(int pictureId) {
        this.pictureId = pictureId;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        pictureId = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(pictureId);
    }

    @Override
    public OpenPicturePacket onMessage(OpenPicturePacket message, MessageContext ctx) {
        PichClient.MANAGER.openPicture(message.pictureId);
        // Returning null sends no reply.
        return null;
    }
}
