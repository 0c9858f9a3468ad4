/*
 * Carries a single picture id as a network message: toBytes writes it as one int and fromBytes
 * reads that int back, so both sides must keep this four-byte layout.
 */
package ru.ralnerix.pich.network.packet;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

public class OpenPicturePacket implements IMessage, IMessageHandler<OpenPicturePacket, OpenPicturePacket> {

    private int pictureId;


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

        // Returning null sends no reply message back to the sender.
        return null;
    }

}
