/* Stand-in for the Discord bridge: the other end of the Pich server's Discord socket. */
package stubs.discord;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Takes the server's connection: its guild and channel ids, then chat (type 0: the text) and
 * pictures (type 1: length, bytes, description), which are shown and, for pictures, saved to the
 * folder. Sends chat (type 0: message, name, an int, a string, a format for the name and the
 * message) and pictures (type 1: length, bytes, comment, name) into the game.
 * Start: DiscordBridge [port] [folder], by default 25567 and "discord-pictures"; then type
 * "chat NAME MESSAGE" or "picture NAME FILE COMMENT".
 */
public class DiscordBridge {

    public static final String FORMAT = "[Discord] <%s> %s";

    private final ServerSocket server;
    private final File pictures;
    private volatile DataOutputStream out;
    /** What arrived from the game, newest last: "chat TEXT" or "picture FILE DESCRIPTION". */
    public final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    public volatile long guild;
    public volatile long channel;

    public DiscordBridge(int port, File pictures) throws IOException {
        this.pictures = pictures;
        pictures.mkdirs();
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "Discord bridge");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void serve() {
        while (true) {
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = new DataOutputStream(socket.getOutputStream());
                guild = in.readLong();
                channel = in.readLong();
                System.out.println("Server connected, guild " + guild + ", channel " + channel);
                while (true) {
                    String line;
                    if (in.readByte() == 0) {
                        line = "chat " + in.readUTF();
                    } else {
                        byte[] picture = new byte[in.readInt()];
                        in.readFully(picture);
                        File file = new File(pictures, (pictures.list().length + 1) + ".png");
                        Files.write(file.toPath(), picture);
                        line = "picture " + file + " " + in.readUTF();
                    }
                    System.out.println(line);
                    received.add(line);
                }
            } catch (IOException e) {
                System.out.println("Server connection ended: " + e);
            }
        }
    }

    public synchronized void sendChat(String name, String message) throws IOException {
        out.writeByte(0);
        out.writeUTF(message);
        out.writeUTF(name);
        out.writeInt(0);
        out.writeUTF("");
        out.writeUTF(FORMAT);
        out.flush();
    }

    public synchronized void sendPicture(String name, byte[] picture, String comment) throws IOException {
        out.writeByte(1);
        out.writeInt(picture.length);
        out.write(picture);
        out.writeUTF(comment);
        out.writeUTF(name);
        out.flush();
    }

    public static void main(String[] args) throws IOException {
        DiscordBridge bridge = new DiscordBridge(args.length > 0 ? Integer.parseInt(args[0]) : 25567,
                new File(args.length > 1 ? args[1] : "discord-pictures"));
        System.out.println("Discord bridge stand-in on port " + bridge.getPort());
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null; ) {
            String[] words = line.split(" ", 4);
            if (words[0].equals("chat") && words.length >= 3) {
                bridge.sendChat(words[1], line.substring(words[0].length() + words[1].length() + 2));
            } else if (words[0].equals("picture") && words.length >= 3) {
                bridge.sendPicture(words[1], Files.readAllBytes(new File(words[2]).toPath()), words.length > 3 ? words[3] : "");
            } else {
                System.out.println("chat NAME MESSAGE | picture NAME FILE [COMMENT]");
            }
        }
    }
}
