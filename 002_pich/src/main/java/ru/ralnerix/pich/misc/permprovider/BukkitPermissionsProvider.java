package ru.ralnerix.pich.misc.permprovider;

import net.minecraft.entity.player.EntityPlayerMP;

import ru.ralnerix.pich.PichServer;
import ru.ralnerix.pich.network.Commands;
import ru.ralnerix.pich.network.Commands.Permission;

/**
 * Sending, receiving and the largest picture size come from Bukkit permissions; the spam delay is
 * the configured one for everyone.
 */
public class BukkitPermissionsProvider implements PermissionsProvider {

	public static final Permission SEND = new Permission("pich.send");
	public static final Permission RECEIVE = new Permission("pich.receive");
	/**
	 * "pich.maxdim.<n>": the largest granted n is the player's limit; none granted allows none.
	 */
	private static final int[] DIMS = {4096, 2048, 1024, 512, 256, 128};
	private static final Permission[] DIM_PERMISSIONS = new Permission[DIMS.length];

	static {
		for (int i = 0; i < DIMS.length; i++) {
			DIM_PERMISSIONS[i] = new Permission("pich.maxdim." + DIMS[i]);
		}
	}

	private int spamDelay;

	public BukkitPermissionsProvider(int spamDelay) {
		this.spamDelay = spamDelay;
		PichServer.Logger.log.info("You choose bukkit permission provider.");
	}

	@Override
	public boolean canSend(EntityPlayerMP player) {
		return Commands.PERMISSIONS_LOADER.hasPermission(player, SEND);
	}

	@Override
	public int maxDim(EntityPlayerMP sender) {
		for (int i = 0; i < DIMS.length; i++) {
			if (Commands.PERMISSIONS_LOADER.hasPermission(sender, DIM_PERMISSIONS[i])) return DIMS[i];
		}
		return 0;
	}

	@Override
	public boolean canReceive(EntityPlayerMP receiver) {
		return Commands.PERMISSIONS_LOADER.hasPermission(receiver, RECEIVE);
	}

	@Override
	public int getSpamDelay(EntityPlayerMP sender) {
		return spamDelay;
	}
}
