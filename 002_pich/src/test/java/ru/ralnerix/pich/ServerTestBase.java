/*
 * Test harness for the server mod. start writes config/pich.json from the bundled default and
 * starts the game server with PichServer in the test JVM. Player joins as a game client and reads
 * mod packets and chat lines from that client's queues. PictureSocket speaks the picture socket
 * protocol. The required order is start, then creating Players, then asking a Player for a key and
 * opening a PictureSocket with it.
 */
package ru.ralnerix.pich;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cpw.mods.fml.common.network.simpleimpl.IMessage;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.IChatComponent;

import ru.ralnerix.pich.network.NetworkHandler;
import ru.ralnerix.pich.network.packet.SettingsToClient;
import ru.ralnerix.pich.network.packet.SuperSecretPacketRequest;
import ru.ralnerix.pich.network.packet.SuperSecretPacketResponse;

/**
 * Starts the server mod in the stand-in server (one per test JVM) and acts as players: through the
 * stand-in game connection and the real picture socket.
 */
abstract class ServerTestBase {

    static MinecraftServer server;

    /** Writes config/pich.json from the jar's default with the picture port 0 and the edits, then starts. */
    static void start(Consumer<JsonObject> edits, String... ops) throws Exception {
        JsonObject config = JsonParser.parseReader(new InputStreamReader(
                ServerTestBase.class.getResourceAsStream("/pich.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        // Port 0 makes the picture socket bind any free port, which picturePort reads back. The
        // edits run afterwards, so a test can still remove the key.
        config.addProperty("port", 0);
        edits.accept(config);
        new File("config").mkdirs();
        Files.write(new File("config/pich.json").toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
        // Clients connect to server.getPort(), and the names in ops are made operators.
        server = MinecraftServer.start("ru.ralnerix.pich.PichServer", 0, ops);
    }

    static int picturePort() {
        // Throws NullPointerException when the config has no picture port, because
        // NetworkHandler.server is null then.
        return NetworkHandler.server.getLocalPort();
    }

    static byte[] png(int width, int height) throws Exception {
        // Draws a black image with one orange pixel in its middle.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(width / 2, height / 2, 0xFF8800);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static byte[] md5(byte[] bytes) throws Exception {
        return MessageDigest.getInstance("MD5").digest(bytes);
    }

    /** The int a packet starts with on the wire. */
    static int firstInt(IMessage message) {
        ByteBuf buf = Unpooled.buffer();
        // Serialises the whole message into a fresh buffer and reads back only its first 4 bytes,
        // such as the port in SettingsToClient or the key in SuperSecretPacketResponse.
        message.toBytes(buf);
        return buf.readInt();
    }

    static final class Player {
        final String name;
        final NetHandlerPlayClient connection;
        final SettingsToClient settings;

        Player(String name) throws Exception {
            this.name = name;
            connection = new NetHandlerPlayClient("localhost", server.getPort(), name);
            connection.start();
            // The constructor blocks until SettingsToClient arrives. Without a picture port it
            // fails after 10 s.
            settings = next(SettingsToClient.class);
        }

        <T> T next(Class<T> type) throws InterruptedException {
            while (true) {
                // Messages of other types are taken off the queue and dropped while searching. A
                // 10 s gap fails the test and names the missing type.
                IMessage message = connection.messages.poll(10, TimeUnit.SECONDS);
                assertNotNull(message, "no " + type.getSimpleName() + " arrived");
                if (type.isInstance(message)) return type.cast(message);
            }
        }

        IChatComponent chat() throws InterruptedException {
            IChatComponent line = connection.chat.poll(10, TimeUnit.SECONDS);
            assertNotNull(line, "no chat line arrived");
            return line;
        }

        int key(String forName) throws InterruptedException {
            // Sends the request naming forName over the game connection and waits for the
            // response, whose first int is the key, or -1 when the request is refused.
            connection.func_147297_a(NetworkHandler.INSTANCE.getPacketFrom(new SuperSecretPacketRequest(forName)));
            return firstInt(next(SuperSecretPacketResponse.class));
        }

        int key() throws InterruptedException {
            return key(name);
        }
    }

    /** One picture socket connection; type 0 upload file, 1 download file, 2 upload picture, 3 download picture. */
    static final class PictureSocket implements AutoCloseable {
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;
        final boolean accepted;

        PictureSocket(int key, int type) throws Exception {
            socket = new Socket("localhost", picturePort());
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            // Handshake: a fixed byte, then the key. The server answers with one boolean, and the
            // type byte is sent only when that answer is true.
            out.write(0x98);
            out.writeInt(key);
            out.flush();
            accepted = in.readBoolean();
            if (accepted) out.write(type);
        }

        /** The file exchange of an upload; the new id, or -1 when refused. */
        int sendFile(byte[] data, byte[] digest) throws Exception {
            // The server answers with a boolean before the length is sent and another after it.
            // False at either point ends the exchange with -1.
            if (!in.readBoolean()) return -1;
            out.writeInt(data.length);
            out.flush();
            if (!in.readBoolean()) return -1;
            // Sends chunks of at most 40000 bytes, each acknowledged by an int before the next is
            // sent. For example, 100000 bytes go as 40000, 40000 and 20000.
            for (int sent = 0; sent < data.length; sent += 40000) {
                out.write(data, sent, Math.min(40000, data.length - sent));
                out.flush();
                in.readInt();
            }
            // The length-prefixed digest follows the data. The final boolean says whether the
            // upload was accepted, and only then is the new id read.
            out.writeInt(digest.length);
            out.write(digest);
            out.flush();
            return in.readBoolean() ? in.readInt() : -1;
        }

        int sendPicture(int width, int height, String message, String picture, byte[] data, byte[] digest) throws Exception {
            out.writeInt(width);
            out.writeInt(height);
            out.flush();
            // The announced size is judged before the message and label are written with writeUTF.
            if (!in.readBoolean()) return -1;
            out.writeUTF(message);
            out.writeUTF(picture);
            return sendFile(data, digest);
        }

        /** The bytes of a download, digest checked; null for an unknown id. */
        byte[] receive(int id) throws Exception {
            // A false first answer comes with a UTF reason string, which is raised as an
            // exception.
            if (!in.readBoolean()) throw new IllegalStateException(in.readUTF());
            out.writeInt(id);
            out.flush();
            // False here means no file is stored under this id.
            if (!in.readBoolean()) return null;
            byte[] data = new byte[in.readInt()];
            for (int read = 0; read < data.length; read += 40000) {
                in.readFully(data, read, Math.min(40000, data.length - read));
                // Each received chunk is acknowledged with an int 0, mirroring the upload side.
                out.writeInt(0);
                out.flush();
            }
            byte[] digest = new byte[in.readInt()];
            in.readFully(digest);
            // Compares the MD5 sent by the server with one computed over the received bytes.
            if (!Arrays.equals(digest, md5(data))) throw new IllegalStateException("digest mismatch");
            return data;
        }

        @Override
        public void close() throws Exception {
            socket.close();
        }
    }
}
