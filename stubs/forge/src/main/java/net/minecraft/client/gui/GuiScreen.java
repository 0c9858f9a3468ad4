/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class GuiScreen extends Gui {

    /** Held state of Ctrl, kept by the stand-in's input. */
    public static volatile boolean ctrlDown;

    public Minecraft field_146297_k;
    public int field_146294_l;
    public int field_146295_m;
    public FontRenderer field_146289_q;

    public static boolean func_146271_m() {
        return ctrlDown;
    }

    /** setWorldAndResolution: gives the screen the game, its font and its size in GUI units. */
    public void func_146280_a(Minecraft mc, int width, int height) {
        field_146297_k = mc;
        field_146289_q = mc.field_71466_p;
        field_146294_l = width;
        field_146295_m = height;
        func_73866_w_();
    }

    public void func_73866_w_() {
    }

    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
    }

    /** keyTyped: Esc closes the screen. */
    protected void func_73869_a(char typedChar, int keyCode) {
        if (keyCode == 1) field_146297_k.func_147108_a(null);
    }

    protected void func_73864_a(int mouseX, int mouseY, int button) {
    }

    public void func_73876_c() {
    }

    public void func_146281_b() {
    }

    public void func_146276_q_() {
        func_73734_a(0, 0, field_146294_l, field_146295_m, 0xC0101010);
    }

    /** The stand-in's input hands keys here. */
    public void typeKey(char typedChar, int keyCode) {
        func_73869_a(typedChar, keyCode);
    }

    /** The stand-in's input hands clicks here, in GUI units. */
    public void clickMouse(int mouseX, int mouseY, int button) {
        func_73864_a(mouseX, mouseY, button);
    }
}
