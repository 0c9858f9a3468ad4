/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package net.minecraft.client.multiplayer;

public class WorldClient {
}
