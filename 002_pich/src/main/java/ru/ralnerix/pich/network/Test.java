/*
 * On class initialization, creates a second wrapper on the same "picture_chanel" name and
 * registers SettingsToClient as discriminator 0 and OpenPicturePacket as 1, whereas
 * NetworkHandler.init gives OpenPicturePacket 3.
 */
package ru.ralnerix.pich.network;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import ru.ralnerix.pich.network.packet.OpenPicturePacket;
import ru.ralnerix.pich.network.packet.SettingsToClient;

public class Test {
	public static final SimpleNetworkWrapper INSTANCE = NetworkRegistry.INSTANCE.newSimpleChannel("picture_chanel");
	static {
		int i = 0;
		INSTANCE.registerMessage(new SettingsToClient(), SettingsToClient.class, i++, Side.CLIENT);
		INSTANCE.registerMessage(new OpenPicturePacket(), OpenPicturePacket.class, i++, Side.CLIENT);
	}
}
