/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package cpw.mods.fml.client.registry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;

public class ClientRegistry {
    /** Puts the binding into the game's settings, where the input loop presses it. */
    public static void registerKeyBinding(KeyBinding key) {
        Minecraft.func_71410_x().field_71474_y.keyBindings.add(key);
    }
}
