/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package net.minecraft.entity.player;

import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.S02PacketChat;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.IChatComponent;

public class EntityPlayerMP extends EntityPlayer {

    private final MinecraftServer server;
    public final NetHandlerPlayServer field_71135_a;

    public EntityPlayerMP(MinecraftServer server, String name, NetworkManager manager) {
        super(name);
        this.server = server;
        this.field_71135_a = new NetHandlerPlayServer(manager, this);
    }

    @Override
    public void func_145747_a(IChatComponent component) {
        field_71135_a.func_147359_a(new S02PacketChat(component));
    }

    /** Ops may use every command. */
    @Override
    public boolean func_70003_b(int permissionLevel, String commandName) {
        // Ignores the level; Minecraft compares it with the op's own level and lets anyone run
        // tell, help and me.
        return server.func_71203_ab().func_152603_m().contains(func_70005_c_());
    }
}
