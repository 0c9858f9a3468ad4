/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package net.minecraft.network.play.client;

import net.minecraft.network.Packet;

public class C01PacketChatMessage extends Packet {

    private final String message;

    public C01PacketChatMessage(String message) {
        this.message = message;
    }

    public String func_149439_c() {
        return message;
    }
}
