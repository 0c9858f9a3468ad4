/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package net.minecraft.network;

import net.minecraft.entity.player.EntityPlayerMP;

public class NetHandlerPlayServer {

    public final NetworkManager field_147371_a;
    public EntityPlayerMP field_147369_b;

    public NetHandlerPlayServer(NetworkManager manager, EntityPlayerMP player) {
        this.field_147371_a = manager;
        this.field_147369_b = player;
    }

    public void func_147359_a(Packet packet) {
        field_147371_a.sendPacket(packet);
    }
}
