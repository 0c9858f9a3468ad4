/*
 * Hands a key sent by the server to the requester that has waited longest. Requesters join a FIFO
 * queue before their request goes out. Each arriving response polls the queue and calls onKey on
 * the requester it gets, and a requester that times out removes itself.
 */
package ru.ralnerix.pich.network.packet;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import java.util.concurrent.LinkedBlockingQueue;

import ru.ralnerix.pich.PichClient;
import ru.ralnerix.pich.network.SuperSecretKeyRequester;

public class SuperSecretPacketResponse implements IMessage, IMessageHandler<SuperSecretPacketResponse, SuperSecretPacketResponse>  {

    private static final LinkedBlockingQueue<SuperSecretKeyRequester> REQUESTERS = new LinkedBlockingQueue<>();

    public static synchronized void addRequester(SuperSecretKeyRequester requester) {
        REQUESTERS.add(requester);
    }

    private int key;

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
    public synchronized SuperSecretPacketResponse onMessage(SuperSecretPacketResponse message, MessageContext ctx) {

        // Matching goes by order alone: if A then B are queued, the first key goes to A and the
        // second to B, whichever request each key answers.
        SuperSecretKeyRequester requester = REQUESTERS.poll();
        if (requester != null) {
            requester.onKey(message.key);
        } else PichClient.Logger.warn("Как так то? Получил ключ, а запроса на него нет...");
        return null;
    }

    public static void removeRequester(SuperSecretKeyRequester requester) {
        REQUESTERS.remove(requester);
    }
}
