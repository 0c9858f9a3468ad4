/*
 * Declares the key binding for the send screen, defaulting to P under the mod's own category; load
 * registers it and is called from PichClient during client init.
 */
package ru.ralnerix.pich.client;

import cpw.mods.fml.client.registry.ClientRegistry;

import net.minecraft.client.settings.KeyBinding;

import org.lwjgl.input.Keyboard;

public final class KeyBindingsHandler {
    public static final KeyBinding OPEN_SEND_GUI = new KeyBinding("key.open_send_gui", Keyboard.KEY_P, "key.category.pich");

    public static void load() {
        ClientRegistry.registerKeyBinding(OPEN_SEND_GUI);
    }
}
