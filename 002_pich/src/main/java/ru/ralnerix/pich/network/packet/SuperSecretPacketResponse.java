/*
 * Carries the key as one 4-byte int, so a refusal of -1 arrives as -1. onMessage does nothing with
 * the key and returns null, so no answer goes back.
 */
package ru.ralnerix.pich.network.packet;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/**
 * The key answering a SuperSecretPacketRequest, or -1 when refused.
 */
public class SuperSecretPacketResponse implements IMessage, IMessageHandler<SuperSecretPacketResponse, SuperSecretPacketResponse> {

    private int key;

    /**
     * Needed so the message can be created empty and then filled by fromBytes.
     */
    public SuperSecretPacketResponse() {
    }

    public SuperSecretPacketResponse(int key) {
        this.key = key;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        key = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(key);
    }

    @Override
    public SuperSecretPacketResponse onMessage(SuperSecretPacketResponse message, MessageContext ctx) {
        return null;
    }
}
