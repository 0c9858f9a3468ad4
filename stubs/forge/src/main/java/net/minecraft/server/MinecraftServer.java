/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package net.minecraft.server;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import net.minecraft.command.ICommandSender;
import net.minecraft.command.ServerCommandManager;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.network.play.client.C01PacketChatMessage;
import net.minecraft.server.management.ServerConfigurationManager;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.IChatComponent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;

/**
 * The game server: loads one mod, takes stand-in clients on a game port of this machine (each
 * connection is a named player), and runs console commands from standard input.
 * Start: MinecraftServer --mod CLASS [--port N] [--ops NAME,NAME]
 */
public class MinecraftServer implements ICommandSender {

    private static MinecraftServer instance;

    private final ServerSocket socket;
    private final ServerCommandManager commandManager = new ServerCommandManager();
    private final ServerConfigurationManager configurationManager = new ServerConfigurationManager();

    private MinecraftServer(int port) throws IOException {
        // Listens only on the loopback address, while a dedicated Minecraft server binds its
        // server-ip setting, or every interface when that is empty.
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static MinecraftServer func_71276_C() {
        return instance;
    }

    public ServerCommandManager func_71187_D() {
        return commandManager;
    }

    public ServerConfigurationManager func_71203_ab() {
        return configurationManager;
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /**
     * Makes config/, loads the mod (FMLInitializationEvent, then FMLServerStartingEvent) and starts
     * taking players.
     */
    public static MinecraftServer start(String modClass, int port, String... ops) throws Exception {
        new File("config").mkdirs();
        instance = new MinecraftServer(port);
        for (String op : ops) instance.configurationManager.func_152603_m().add(op);
        Object mod = Loader.loadMod(modClass, new FMLInitializationEvent(Side.SERVER));
        Loader.dispatch(mod, new FMLServerStartingEvent(instance));
        Thread acceptor = new Thread(instance::acceptPlayers, "Server connection thread");
        acceptor.setDaemon(true);
        acceptor.start();
        return instance;
    }

    private void acceptPlayers() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                new Thread(() -> servePlayer(client), "Player connection").start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void servePlayer(Socket client) {
        EntityPlayerMP player = null;
        try {
            NetworkManager manager = new NetworkManager(client);
            player = new EntityPlayerMP(this, manager.readName(), manager);
            configurationManager.field_72404_b.add(player);
            // Printed to the console only; Minecraft also sends every player a yellow
            // multiplayer.player.joined line.
            System.out.println(player.func_70005_c_() + " joined the game");
            FMLCommonHandler.instance().bus().post(new PlayerEvent.PlayerLoggedInEvent(player));
            MessageContext context = new MessageContext(player.field_71135_a, Side.SERVER);
            while (true) {
                Packet packet = manager.readPacket();
                if (packet instanceof FMLProxyPacket) {
                    FMLProxyPacket payload = (FMLProxyPacket) packet;
                    SimpleNetworkWrapper channel = SimpleNetworkWrapper.channel(payload.channel());
                    Packet reply = channel.handle(channel.decode(payload.payload()), context);
                    if (reply != null) player.field_71135_a.func_147359_a(reply);
                } else if (packet instanceof C01PacketChatMessage) {
                    onChat(player, ((C01PacketChatMessage) packet).func_149439_c());
                }
            }
        } catch (Exception e) {
            if (!(e instanceof IOException)) e.printStackTrace();
        } finally {
            if (player != null) {
                configurationManager.field_72404_b.remove(player);
                // Likewise console only, where Minecraft broadcasts multiplayer.player.left.
                System.out.println(player.func_70005_c_() + " left the game");
                FMLCommonHandler.instance().bus().post(new PlayerEvent.PlayerLoggedOutEvent(player));
            }
        }
    }

    private void onChat(EntityPlayerMP player, String line) {
        if (line.startsWith("/")) {
            commandManager.executeCommand(player, line);
            return;
        }
        // Cancelling the event or changing its component has no effect here, whereas Forge drops a
        // cancelled message and broadcasts the event's component.
        MinecraftForge.EVENT_BUS.post(new ServerChatEvent(player, line));
        ChatComponentText text = new ChatComponentText("<" + player.func_70005_c_() + "> " + line);
        System.out.println(text);
        for (EntityPlayerMP other : configurationManager.field_72404_b) other.func_145747_a(text);
    }

    @Override
    public String func_70005_c_() {
        return "Server";
    }

    @Override
    public void func_145747_a(IChatComponent component) {
        // Prints toString, so click commands show too; Minecraft logs only the unformatted text.
        System.out.println(component);
    }

    @Override
    public boolean func_70003_b(int permissionLevel, String commandName) {
        return true;
    }

    public static void main(String[] args) throws Exception {
        String mod = null;
        int port = 25565;
        String[] ops = new String[0];
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--mod")) mod = args[i + 1];
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            if (args[i].equals("--ops")) ops = args[i + 1].split(",");
        }
        MinecraftServer server = start(mod, port, ops);
        System.out.println("Done! Game port " + server.getPort());
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null; ) {
            if (!line.isBlank()) server.commandManager.executeCommand(server, line);
        }
        // Without a console the server goes on until it is stopped.
        Thread.currentThread().join();
    }
}
