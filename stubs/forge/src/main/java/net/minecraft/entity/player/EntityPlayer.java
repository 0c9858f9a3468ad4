/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package net.minecraft.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.command.ICommandSender;

public abstract class EntityPlayer implements ICommandSender {

    private final String name;
    private final UUID uuid;

    public EntityPlayer(String name) {
        this.name = name;
        // Always the offline-mode UUID; Minecraft takes it from the game profile.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String func_70005_c_() {
        return name;
    }

    public UUID func_110124_au() {
        return uuid;
    }

    public String getDisplayName() {
        return name;
    }
}
