/*
 * Reads incoming messages from the socket on its own thread. Each message starts with one
 * ReceiveType byte. Chat is formatted and broadcast to online players, and pictures are
 * reassembled and passed to PicturesManager.dispatchImage. A failure in one message is logged and
 * reading resumes.
 */
package ru.ralnerix.pich.discord;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

import ru.ralnerix.pich.PichServer;
import ru.ralnerix.pich.helper.ServerHelper;

class DiscordThread extends Thread {
    private Socket socket;

    public DiscordThread(Socket socket) {
        this.socket = socket;
    }

    @Override
    public void run() {
        try {
            DataInputStream dataInput = new DataInputStream(
                    socket.getInputStream());
            DataOutputStream dataOutput = new DataOutputStream(
                    socket.getOutputStream());
            while (true) {
                try {
                    // Reads only when at least one byte is buffered, so readByte does not block
                    // here.
                    if (!(dataInput.available() >= 1))
                        continue;
                    // An id matching neither type is consumed and ignored, so the following byte
                    // is read as the next id.
                    int id = dataInput.readByte();
                    if (id == ReceiveType.CHAT.id) {
                        receiveChat(dataInput);
                    } else if (id == ReceiveType.PICTURE.id) {
                        receiveImage(dataInput);
                    }
                } catch (EOFException e) {
                } catch (Exception e) {
                    PichServer.Logger.log.error(e);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wire order: message, sender name, an int and a string read only to stay aligned, then the
     * format, which receives name first and message second.
     */
    private void receiveChat(DataInputStream dataInput) throws IOException {
        String message = dataInput.readUTF();
        String name = dataInput.readUTF();
        dataInput.readInt();
        dataInput.readUTF();
        String format = dataInput.readUTF();

        ServerHelper.sendToAll(String.format(format, name,message));
    }

    private void receiveImage(DataInputStream dataInput) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int length = dataInput.readInt();
        // Pulls the payload in pieces of at most 40,000 bytes; a length of 100,000 arrives as
        // 40,000, 40,000, then 20,000.
        for (int downloaded = 0; downloaded < length; ) {
            int remaining = Math.min(length - downloaded, 40_000);
            byte[] buff = new byte[remaining];
            receive(buff, dataInput);
            outputStream.write(buff);
            downloaded += remaining;
        }

        byte[] picture = outputStream.toByteArray();
        String comment = dataInput.readUTF();
        String name = dataInput.readUTF();
        PichServer.MANAGER.dispatchImage(picture,comment,"Тык", name);

    }

    /**
     * One read may return fewer bytes than asked, so this repeats until the buffer is full; end of
     * stream raises EOFException, which run ignores.
     */
    private void receive(byte[] bytes, InputStream in) throws IOException {
        for (int downloaded = 0; downloaded < bytes.length; ) {
            int read = in.read(bytes, downloaded, bytes.length - downloaded);
            if (read < 0)
                throw new EOFException();
            downloaded += read;
        }
    }

    enum ReceiveType {
        CHAT((byte) 0), PICTURE((byte) 1);
        public byte id;

        ReceiveType(byte id) {
            this.id = id;
        }
    }


}
