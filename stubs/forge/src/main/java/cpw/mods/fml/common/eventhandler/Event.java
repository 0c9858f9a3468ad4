/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package cpw.mods.fml.common.eventhandler;

public class Event {
}
