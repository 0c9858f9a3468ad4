/*
 * Handles a client's request for a per-player key: the message carries a player name as a UTF-8
 * string, and onMessage answers with a SuperSecretPacketResponse holding either the key from the
 * manager or -1. A key is issued only when the named player matches the sender, whose name comes
 * from field_147369_b on the server handler of the message context.
 */
package ru.ralnerix.pich.network.packet;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import ru.ralnerix.pich.PichServer;

public class SuperSecretPacketRequest implements IMessage, IMessageHandler<SuperSecretPacketRequest, SuperSecretPacketResponse> {

    private String player;

    public SuperSecretPacketRequest() {
    }

    public SuperSecretPacketRequest(String player) {
        this.player = player;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        player = ByteBufUtils.readUTF8String(buf);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeUTF8String(buf, this.player);
    }

    @Override
    public SuperSecretPacketResponse onMessage(SuperSecretPacketRequest message, MessageContext ctx) {
        // The comparison is case-sensitive, so a name that differs only in letter case is refused
        // and answered with -1.
        if (message.player.equals(ctx.getServerHandler().field_147369_b.getDisplayName())) {
            int key = PichServer.MANAGER.onSuperSecretKeyRequest(message.player);
            return new SuperSecretPacketResponse(key);
        } else {
            PichServer.Logger.warn(String.format("Player %s has requested super secret key for player %s. Nice attempt, bro!",
                    ctx.getServerHandler().field_147369_b.getDisplayName(), message.player));
            return new SuperSecretPacketResponse(-1);
        }
    }
}
