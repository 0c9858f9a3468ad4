/*
 * Runs a separate TCP server for picture and file transfers alongside the mod's packet channel.
 * Loading the class reads the port from config/pich.json, binds a ServerSocket and starts a daemon
 * accept loop. Each accepted socket is handled on its own daemon thread. That thread checks a
 * one-byte marker and an int key, validated by PichServer.MANAGER, before handing the socket to
 * Response.reply for the requested type. init registers the channel's packets and the response
 * classes, and sendSettings tells a player's client the bound port.
 */
package ru.ralnerix.pich.network;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import net.minecraft.entity.player.EntityPlayerMP;

import ru.ralnerix.pich.PichServer;
import ru.ralnerix.pich.network.packet.DeletePicturePacket;
import ru.ralnerix.pich.network.packet.OpenPicturePacket;
import ru.ralnerix.pich.network.packet.SettingsToClient;
import ru.ralnerix.pich.network.packet.SuperSecretPacketRequest;
import ru.ralnerix.pich.network.packet.SuperSecretPacketResponse;
import ru.ralnerix.pich.network.response.DownloadFileResponse;
import ru.ralnerix.pich.network.response.DownloadPictureResponse;
import ru.ralnerix.pich.network.response.Response;
import ru.ralnerix.pich.network.response.UploadFileResponse;
import ru.ralnerix.pich.network.response.UploadPictureResponse;

public final class NetworkHandler {
    /**
     * The channel name has to match on client and server for the registered packets to be routed.
     */
    public static final SimpleNetworkWrapper INSTANCE = NetworkRegistry.INSTANCE.newSimpleChannel("picture_chanel");
    public static  ServerSocket server;

    static {
        // Runs once, when the class is first initialized. Any failure, such as a missing file, a
        // missing "port" or a port already in use, is only logged and leaves server null. In that
        // case no socket thread exists and sendSettings sends nothing.
        try {

            File file = new File("config/pich.json");

            FileReader reader = new FileReader(file);
            JsonObject jsonObject = new JsonParser().parse(reader).getAsJsonObject();
            reader.close();

            int port = jsonObject.getAsJsonPrimitive("port").getAsInt();
            PichServer.Logger.log.info("Binding to port " + port);
            server = new ServerSocket(port);
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    runServer();

                }
            });
            // Daemon, so the endless accept loop does not keep the JVM alive at shutdown.
            thread.setDaemon(true);
            thread.setName("Pich server thread");
            thread.start();
            PichServer.Logger.log.info("Hooray! Pich server has been started!");

        } catch (Exception e) {
            PichServer.Logger.log.error("Can't start pich server. Fatal!", e);
        }
    }

    public static void init() {
        // Discriminators follow registration order, 0 to 4, so the other side has to register the
        // same classes in the same order.
        int i = 0;
        INSTANCE.registerMessage(new SettingsToClient(), SettingsToClient.class, i++, Side.CLIENT);
        INSTANCE.registerMessage(SuperSecretPacketRequest.class, SuperSecretPacketRequest.class, i++, Side.SERVER);
        INSTANCE.registerMessage(new SuperSecretPacketResponse(), SuperSecretPacketResponse.class, i++, Side.CLIENT);
        INSTANCE.registerMessage(new OpenPicturePacket(), OpenPicturePacket.class, i++, Side.CLIENT);
        INSTANCE.registerMessage(new DeletePicturePacket(), DeletePicturePacket.class, i++, Side.CLIENT);
        // Associates each Response.Type with its response class for later lookup by Response.
        Response.register(Response.Type.UPLOAD_PICTURE, UploadPictureResponse.class);
        Response.register(Response.Type.DOWNLOAD_PICTURE, DownloadPictureResponse.class);
        Response.register(Response.Type.UPLOAD_FILE, UploadFileResponse.class);
        Response.register(Response.Type.DOWNLOAD_FILE, DownloadFileResponse.class);
    }

    public static void sendSettings(int dim, EntityPlayerMP player) {
        // Tells the client which port the socket server actually bound; without one the client gets
        // no settings.
        if (server != null) INSTANCE.sendTo(new SettingsToClient(server.getLocalPort(), dim, true), player);
    }

    private static void runServer() {
        for (;;) {
            try {
                // Each accept is wrapped in the catch below, so a failure is printed and the loop
                // keeps accepting.
                final Socket socket = server.accept();
                PichServer.Logger.info("Socket connected");
                putFlags(socket);
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            DataInputStream inputStream = new DataInputStream(socket.getInputStream());
                            DataOutputStream outputStream = new DataOutputStream(socket.getOutputStream());
                            // Handshake: one marker byte and an int key. The reply is a single
                            // boolean, written and flushed before any further read, so the client
                            // knows whether to send the type byte.
                            byte marker = inputStream.readByte();
                            int key = inputStream.readInt();
                            if (marker == Response.PROTOCOL_MAGIC && PichServer.MANAGER.isValidSuperSecretKey(key)) {
                                outputStream.writeBoolean(true);
                                outputStream.flush();
                                byte type = inputStream.readByte();
                                try {
                                    Response.reply(type, socket, key);
                                } finally {
                                    // The key is removed even if reply throws, so it cannot be
                                    // reused once its transfer ends.
                                    PichServer.MANAGER.removeSuperSecretKey(key);
                                }
                            } else {
                                outputStream.writeBoolean(false);
                                outputStream.flush();
                            }
                        } catch (EOFException ignored) {
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The socket is closed on every path, including a rejected handshake,
                            // an early EOF from the client and a read timeout.
                            try {
                                socket.close();
                            } catch (IOException e) {
                                PichServer.Logger.error("I can't close socket...");
                                e.printStackTrace();
                            }
                        }

                    }
                });
                thread.setDaemon(true);
                thread.setName("Socket processing thread");
                thread.start();

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private static void putFlags(Socket socket) throws SocketException {
        socket.setKeepAlive(false);
        socket.setTcpNoDelay(false);
        socket.setReuseAddress(true);
        // A read that stalls for 40000 ms (40 s) throws, and the handler prints the error before
        // closing the socket.
        socket.setSoTimeout(40000);
        socket.setTrafficClass(0x1C);
        socket.setSendBufferSize(Response.BUFFER_SIZE);
        socket.setReceiveBufferSize(Response.BUFFER_SIZE);
        // Relative weights that rank bandwidth above latency, and latency above connection time.
        socket.setPerformancePreferences(0, 1, 2);
    }
}
