/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package net.minecraft.util;

public class StringUtils {
    public static boolean func_151246_b(String string) {
        return string == null || string.isEmpty();
    }
}
