package ru.ralnerix.pich.discord;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import ru.ralnerix.pich.PichServer;

/**
 * Daemon worker that starts each queued thread and joins it before polling the next one, so sends
 * run one after another in submission order and their bytes do not interleave on the socket.
 */
class DiscordThreadsPool extends Thread {
    public Queue<Thread> queue = new LinkedBlockingQueue<>();

    public DiscordThreadsPool() {
        this.setDaemon(true);
    }

    public void addToQueue(Thread thread) {
        queue.add(thread);
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            Thread thread = queue.poll();
            if (thread == null)
                continue;
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                PichServer.Logger.log.error(e);
            }
        }
    }
}
