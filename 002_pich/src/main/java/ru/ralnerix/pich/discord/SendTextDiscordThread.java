package ru.ralnerix.pich.discord;

import java.io.DataOutputStream;
import java.net.Socket;

import ru.ralnerix.pich.PichServer;

/**
 * Writes one chat message to the socket: the CHAT type byte, then the text via writeUTF, which is
 * a 2-byte length followed by modified UTF-8 bytes.
 */
class SendTextDiscordThread extends Thread {
    private String text;
    private Socket socket;

    public SendTextDiscordThread(String text, Socket socket) {
        this.text = text;
        this.socket = socket;
        // As a daemon thread it does not hold the JVM open.
        this.setDaemon(true);
    }

    @Override
    public void run() {
        try {
            DataOutputStream dataOutput = new DataOutputStream(
                    socket.getOutputStream());
            dataOutput.writeByte(DiscordThread.ReceiveType.CHAT.id);
            dataOutput.flush();
            dataOutput.writeUTF(text);
            dataOutput.flush();
        } catch (Exception e) {
            PichServer.Logger.log.error(e);
        }
    }
}
