/*
 * Focus is cleared on each click and set again only if the click reaches doClick. onKey returns
 * true when it used the key, false when it left it to others.
 */
package ru.ralnerix.pich.client.overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;

import org.lwjgl.input.Keyboard;

/**
 * A text field: a click inside focuses it, a click elsewhere leaves it; while focused it takes
 * typed characters up to its maximum length, and Backspace deletes the last one.
 */
public class TextInputOverlay extends ClickableOverlay implements Typable {

    private String text = "";
    /**
     * With no setMaxLength call the length is in effect unlimited.
     */
    private int maxLength = Integer.MAX_VALUE;
    private boolean focused;

    public TextInputOverlay(double x, double y, double width, double height) {
        super(x, y, width, height);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public String getText() {
        return text;
    }

    @Override
    public void onClick(int x, int y) {
        // Clearing first means a click that does not reach doClick leaves the field unfocused.
        focused = false;
        super.onClick(x, y);
    }

    @Override
    protected void doClick(double xPos, double yPos) {
        focused = true;
    }

    @Override
    public boolean onKey(char c, int code) {
        if (!focused) return false;
        // Backspace is matched by key code before the character test; on empty text it does
        // nothing but still counts as used.
        if (code == Keyboard.KEY_BACK) {
            if (!text.isEmpty()) text = text.substring(0, text.length() - 1);
        } else if (c >= ' ' && c != 127 && c != '\u00a7' && text.length() < maxLength) {
            // Only reached for a character at or above space that is not DEL (127) and not the
            // section sign Minecraft uses for formatting codes, and only while under maxLength: at
            // 15 of 15 the key is refused.
            text += c;
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void doDraw(double xPos, double yPos, double width, double height, float partialTick) {
        // A frame, lighter while focused, under a black fill inset by one unit, which leaves a
        // one-unit border.
        Gui.func_73734_a((int) xPos, (int) yPos, (int) (xPos + width), (int) (yPos + height), focused ? 0xFFA0A0A0 : 0xFF606060);
        Gui.func_73734_a((int) xPos + 1, (int) yPos + 1, (int) (xPos + width) - 1, (int) (yPos + height) - 1, 0xFF000000);
    }

    @Override
    protected void doDrawText(double xPos, double yPos, double width, double height, float partialTick) {
        // The trailing underscore stands for the cursor and is shown only while focused.
        Minecraft.func_71410_x().field_71466_p.func_78261_a(text + (focused ? "_" : ""), (int) xPos + 4, (int) (yPos + height / 2 - 4), 0xE0E0E0);
    }
}
