/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package cpw.mods.fml.common.network.internal;

import net.minecraft.network.Packet;

/**
 * A mod channel payload: the channel name and its bytes (discriminator first).
 */
public class FMLProxyPacket extends Packet {

    private final String channel;
    private final byte[] payload;

    public FMLProxyPacket(String channel, byte[] payload) {
        this.channel = channel;
        this.payload = payload;
    }

    public String channel() {
        return channel;
    }

    public byte[] payload() {
        return payload;
    }
}
