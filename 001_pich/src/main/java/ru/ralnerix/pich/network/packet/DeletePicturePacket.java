/*
 * Carries one picture id as a single four-byte int and is its own handler; on receipt the id is
 * handed to PichClient.MANAGER.deletePicture.
 */
package ru.ralnerix.pich.network.packet;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import ru.ralnerix.pich.PichClient;

/**
 * Order from the server to drop the picture with this id from the cache.
 */
public class DeletePicturePacket implements IMessage, IMessageHandler<DeletePicturePacket, DeletePicturePacket> {

    private int pictureId;


    /**
     * The empty constructor lets the network code create an instance before fromBytes fills in the
     * id.
     */
    public DeletePicturePacket() {
    }

    public DeletePicturePacket(int pictureId) {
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
    public DeletePicturePacket onMessage(DeletePicturePacket message, MessageContext ctx) {
        PichClient.MANAGER.deletePicture(message.pictureId);
        // Null means no message is sent back.
        return null;
    }

}
