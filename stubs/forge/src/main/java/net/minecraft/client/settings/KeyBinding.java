/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package net.minecraft.client.settings;

public class KeyBinding {

    private final int keyCode;
    private boolean pressed;
    private int pressTime;

    public KeyBinding(String description, int keyCode, String category) {
        this.keyCode = keyCode;
    }

    /** Takes one press, if there is one. */
    public boolean func_151468_f() {
        if (pressTime == 0) return false;
        pressTime--;
        return true;
    }

    /** Held now. */
    public boolean func_151470_d() {
        return pressed;
    }

    public int func_151463_i() {
        return keyCode;
    }

    /** The input loop: the key went down (a press is counted) or up. */
    public void setKeyState(boolean down) {
        if (down && !pressed) pressTime++;
        pressed = down;
    }
}
