/*
 * A fixed-policy PermissionsProvider: every player may send and receive, and every sender gets the
 * same maxDim and spam delay given at construction.
 */
package ru.ralnerix.pich.misc.permprovider;

import net.minecraft.entity.player.EntityPlayerMP;

import ru.ralnerix.pich.PichServer;

public class GeneralPermissionsProvider implements PermissionsProvider {

	private int maxDim = 0;
	private int spamDelay = 0;
	
	/**
	 * Values are stored as passed, with no range checks, so a zero stays zero.
	 */
	public GeneralPermissionsProvider(int maxDim, int spamDelay) {
		this.maxDim = maxDim;
		this.spamDelay = spamDelay;
		PichServer.Logger.log.info("You choose general permission provider. Have a nice day!");
	}

	@Override
	public boolean canSend(EntityPlayerMP player) {
		return true;
	}

	@Override
	public int maxDim(EntityPlayerMP sender) {
		return maxDim;
	}

	@Override
	public boolean canReceive(EntityPlayerMP receiver) {
		return true;
	}

	@Override
	public int getSpamDelay(EntityPlayerMP sender) {
		return spamDelay;
	}

}
