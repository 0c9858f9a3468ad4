/*
 * Fetches a key from the server: it queues a requester, sends a request message, then blocks the
 * calling thread until the response handler calls onKey or the wait times out.
 */
package ru.ralnerix.pich.network;

import java.util.concurrent.TimeoutException;

import net.minecraft.client.Minecraft;

import ru.ralnerix.pich.PichClient;
import ru.ralnerix.pich.network.packet.SuperSecretPacketRequest;
import ru.ralnerix.pich.network.packet.SuperSecretPacketResponse;

public class SuperSecretKeyRequester {

    /**
     * In milliseconds: request polls every 10 ms, so it gives up after 3000 sleeps.
     */
    public static final int TIMEOUT = 30 * 1000;

    // Set by the network thread, read by the waiting one.
    private volatile boolean received = false;
    private volatile int key;

    public static int getKey() throws TimeoutException, InterruptedException {
        SuperSecretKeyRequester requester = new SuperSecretKeyRequester();
        PichClient.Logger.info("Start waiting for key");
        int key = requester.request();
        PichClient.Logger.info("Key was received");
        return key;
    }

    public int request() throws TimeoutException, InterruptedException {
        // Queued before asking, so an answer that comes at once finds it.
        SuperSecretPacketResponse.addRequester(this);
        NetworkHandler.sendMessage(new SuperSecretPacketRequest(Minecraft.func_71410_x().field_71439_g.getDisplayName()));
        int waited = 0;
        while (!received) {
            Thread.sleep(10);
            waited += 10;
            if (waited >= TIMEOUT) {
                // Removed from the queue so that a late response is not handed to a requester
                // nobody waits on.
                SuperSecretPacketResponse.removeRequester(this);
                throw new TimeoutException();
            }
        }
        return key;
    }

    public void onKey(int key) {
        // key is written before received; since both are volatile, a thread that sees received as
        // true also sees this key.
        this.key = key;
        received = true;
    }
}
