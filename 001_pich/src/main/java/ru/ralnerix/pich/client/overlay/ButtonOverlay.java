/*
 * A clickable box: doDraw fills it with a partly transparent dark grey, doDrawText centres the
 * text in it, and doClick, reached through ClickableOverlay's click handling, runs the action.
 */
package ru.ralnerix.pich.client.overlay;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.resources.I18n;

/**
 * A box with centred text that runs its action when clicked.
 */
public class ButtonOverlay extends ClickableOverlay {

    protected String text;
    private final Runnable action;

    public ButtonOverlay(double x, double y, double width, double height, String text, Runnable action) {
        super(x, y, width, height);
        this.text = text;
        this.action = action;
    }

    /**
     * The text is a lang key: it is replaced by its entry.
     */
    public ButtonOverlay localize() {
        // Calling this a second time looks up the already translated text as a key, so call it
        // once, after construction.
        text = I18n.func_135052_a(text);
        return this;
    }

    public String getText() {
        return text;
    }

    @Override
    protected void doClick(double xPos, double yPos) {
        action.run();
    }

    @Override
    protected void doDraw(double xPos, double yPos, double width, double height, float partialTick) {
        Gui.func_73734_a((int) xPos, (int) yPos, (int) (xPos + width), (int) (yPos + height), 0xC0303030);
    }

    @Override
    protected void doDrawText(double xPos, double yPos, double width, double height, float partialTick) {
        // Minus 4 lifts the line so it sits about on the middle: a box at y 20 with height 20 puts
        // the text's top at 26.
        drawCentredString(text, (int) (xPos + width / 2), (int) (yPos + height / 2 - 4), true);
    }
}
