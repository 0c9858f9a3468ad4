/*
 * Sets up the mod's network channel, registers its five message types, keeps the address that file
 * transfers use, and packs outgoing messages into vanilla packets. init must run before any
 * message is sent or received, because registration gives each type its discriminator. The address
 * stays null until a settings message reaches setPort, which builds it from the connection's host
 * and the port the server sent. getAddress hands it to the upload and download requests.
 */
package ru.ralnerix.pich.network;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import java.net.InetSocketAddress;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.S02PacketChat;
import net.minecraft.util.ChatComponentText;

import ru.ralnerix.pich.client.overlay.InGameOverlays;
import ru.ralnerix.pich.client.overlay.TextOverlay;
import ru.ralnerix.pich.client.overlay.animation.DelayedAnimation;
import ru.ralnerix.pich.client.overlay.animation.ExpirationAnimation;
import ru.ralnerix.pich.network.packet.DeletePicturePacket;
import ru.ralnerix.pich.network.packet.OpenPicturePacket;
import ru.ralnerix.pich.network.packet.SettingsToClient;
import ru.ralnerix.pich.network.packet.SuperSecretPacketRequest;
import ru.ralnerix.pich.network.packet.SuperSecretPacketResponse;

public final class NetworkHandler {

    public static final SimpleNetworkWrapper INSTANCE = NetworkRegistry.INSTANCE.newSimpleChannel("picture_chanel");
    private static InetSocketAddress address;

    public static void init() {
        // Discriminators run 0 to 4 in call order, so the order must match on both ends; inserting
        // a line shifts every later id.
        int i = 0;
        INSTANCE.registerMessage(new SettingsToClient(), SettingsToClient.class, i++, Side.CLIENT);
        // Registered with the handler's class rather than an instance, and for the server side,
        // unlike the other four.
        INSTANCE.registerMessage(SuperSecretPacketRequest.class, SuperSecretPacketRequest.class, i++, Side.SERVER);
        INSTANCE.registerMessage(new SuperSecretPacketResponse(), SuperSecretPacketResponse.class, i++, Side.CLIENT);
        INSTANCE.registerMessage(new OpenPicturePacket(), OpenPicturePacket.class, i++, Side.CLIENT);
        INSTANCE.registerMessage(new DeletePicturePacket(), DeletePicturePacket.class, i++, Side.CLIENT);
    }

    public static InetSocketAddress getAddress() {
        return address;
    }


    public static void setPort(int port) {
        // Only the port comes from the server; the host name is taken from the InetSocketAddress
        // that this call chain returns.
        String host = ((InetSocketAddress) Minecraft.func_71410_x().func_147114_u().func_147298_b().func_74430_c()).getHostName();
        address = new InetSocketAddress(host, port);
        Minecraft.func_71410_x().func_147114_u().func_147251_a(new S02PacketChat(new ChatComponentText("\u00a75Pich\u00a7f successfully connected")));
        TextOverlay hint = new TextOverlay(0, 3, "\u00a73Нажмите 'P' чтобы воспользоваться мной");
        InGameOverlays.getInstance().addOverlay(hint);
        hint.addAnimator(new DelayedAnimation(100, new ExpirationAnimation()));
    }

    public static void sendMessage(IMessage message) {
        Packet packet = INSTANCE.getPacketFrom(message);
        Minecraft.func_71410_x().func_147114_u().func_147297_a(packet);
    }
}
