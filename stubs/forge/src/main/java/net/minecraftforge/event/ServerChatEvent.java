/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package net.minecraftforge.event;

import cpw.mods.fml.common.eventhandler.Event;

import net.minecraft.entity.player.EntityPlayerMP;

public class ServerChatEvent extends Event {

    public final String message;
    public final String username;
    public final EntityPlayerMP player;

    public ServerChatEvent(EntityPlayerMP player, String message) {
        this.player = player;
        this.username = player.func_70005_c_();
        this.message = message;
    }
}
