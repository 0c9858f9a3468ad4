/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package net.minecraft.client.entity;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.IChatComponent;

public class EntityClientPlayerMP extends EntityPlayer {

    public EntityClientPlayerMP(String name) {
        super(name);
    }

    @Override
    public void func_145747_a(IChatComponent component) {
        // Printed to standard output, not the chat GUI.
        System.out.println("[CHAT] " + component);
    }

    @Override
    public boolean func_70003_b(int permissionLevel, String commandName) {
        return false;
    }
}
