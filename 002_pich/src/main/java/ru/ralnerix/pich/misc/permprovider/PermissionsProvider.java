/*
 * Per-player policy for sending and receiving, plus a per-sender maxDim value and spam delay.
 */
package ru.ralnerix.pich.misc.permprovider;

import net.minecraft.entity.player.EntityPlayerMP;

public interface PermissionsProvider {

	public boolean canSend(EntityPlayerMP player);
	public int maxDim(EntityPlayerMP sender);
	public boolean canReceive(EntityPlayerMP receiver);
	public int getSpamDelay(EntityPlayerMP sender);
}
