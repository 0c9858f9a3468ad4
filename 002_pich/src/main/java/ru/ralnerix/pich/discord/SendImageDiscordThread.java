package ru.ralnerix.pich.discord;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import javax.imageio.ImageIO;

import ru.ralnerix.pich.PichServer;

/**
 * Writes one picture message to the socket: the PICTURE type byte, the payload length as a 4-byte
 * int, the bytes in chunks of up to 40,000, then the description via writeUTF.
 */
class SendImageDiscordThread extends Thread {
    private byte[] image;
    private String description;
    private Socket socket;

    public SendImageDiscordThread(byte[] image, String description, Socket socket) {
        this.image = image;
        this.description = description;
        this.socket = socket;
        // As a daemon, a pending send does not keep the JVM running.
        this.setDaemon(true);
    }

    @Override
    public void run() {
        try {
            DataOutputStream dataOutput = new DataOutputStream(
                    socket.getOutputStream());
            dataOutput.writeByte(DiscordThread.ReceiveType.PICTURE.id);
            dataOutput.flush();
            dataOutput.writeInt(image.length);
            dataOutput.flush();
            // A 90,000-byte image goes out as chunks of 40,000, 40,000 and 10,000 bytes, each
            // flushed separately.
            for (int uploaded = 0; uploaded < image.length && !isInterrupted();) {
                int remaining = Math.min(40_000, image.length - uploaded);
                dataOutput.write(image, uploaded, remaining);
                dataOutput.flush();
                uploaded += remaining;
            }
            dataOutput.writeUTF(description);
            dataOutput.flush();
        } catch (Exception e) {
            PichServer.Logger.log.error(e);
        }
    }

    /**
     * Encodes a BufferedImage as PNG into a byte array.
     */
    private byte[] getBytes(BufferedImage image) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ImageIO.write(image, "png", outputStream);
        outputStream.flush();
        return outputStream.toByteArray();
    }
}
