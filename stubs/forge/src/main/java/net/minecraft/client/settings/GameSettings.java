/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package net.minecraft.client.settings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameSettings {

    /** F2. */
    public final KeyBinding field_151447_Z = new KeyBinding("key.screenshot", 60, "key.categories.misc");
    /** Every binding the input loop presses. */
    public final List<KeyBinding> keyBindings = new CopyOnWriteArrayList<>();

    public GameSettings() {
        keyBindings.add(field_151447_Z);
    }
}
