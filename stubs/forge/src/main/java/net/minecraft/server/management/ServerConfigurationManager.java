/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package net.minecraft.server.management;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.entity.player.EntityPlayerMP;

public class ServerConfigurationManager {

    public final List<EntityPlayerMP> field_72404_b = new CopyOnWriteArrayList<>();
    private final UserListOps ops = new UserListOps();

    public UserListOps func_152603_m() {
        return ops;
    }
}
