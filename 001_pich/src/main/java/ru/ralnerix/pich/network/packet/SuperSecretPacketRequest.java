/*
 * Carries a player's display name; the key requester sends it to ask the server for a key. The
 * handler registered for it returns null and does nothing else.
 */
package ru.ralnerix.pich.network.packet;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

public class SuperSecretPacketRequest implements IMessage, IMessageHandler<SuperSecretPacketRequest, SuperSecretPacketRequest> {

    private String player;

    public SuperSecretPacketRequest() {

    }


    public SuperSecretPacketRequest(String player) {
        this.player = player;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // ByteBufUtils writes a length prefix before the UTF-8 bytes, so the read stops at the
        // string's end.
        player = ByteBufUtils.readUTF8String(buf);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeUTF8String(buf, player);
    }

    @Override
    public SuperSecretPacketRequest onMessage(SuperSecretPacketRequest message, MessageContext ctx) {
        return null;
    }
}
