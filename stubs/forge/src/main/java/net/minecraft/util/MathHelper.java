/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package net.minecraft.util;

public class MathHelper {
    public static double func_151237_a(double value, double min, double max) {
        return value < min ? min : value > max ? max : value;
    }
}
