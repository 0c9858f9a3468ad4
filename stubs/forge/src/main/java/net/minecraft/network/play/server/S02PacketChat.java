/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package net.minecraft.network.play.server;

import net.minecraft.network.Packet;
import net.minecraft.util.IChatComponent;

public class S02PacketChat extends Packet {

    private final IChatComponent component;

    public S02PacketChat(IChatComponent component) {
        this.component = component;
    }

    public IChatComponent func_148915_c() {
        return component;
    }
}
