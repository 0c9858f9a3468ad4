package ru.ralnerix.pich.client.overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.I18n;

/**
 * One line of text starting at its position.
 */
public class TextOverlay extends ScaledOverlay {

    protected String text;

    public TextOverlay(double x, double y) {
        this(x, y, "");
    }

    public TextOverlay(double x, double y, String text) {
        super(x, y);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The text is a lang key: it is replaced by its entry.
     */
    public TextOverlay localize() {
        text = I18n.func_135052_a(text);
        return this;
    }

    @Override
    protected void doDraw(double xPos, double yPos, double width, double height, float partialTick) {
    }

    @Override
    protected void doDrawText(double xPos, double yPos, double width, double height, float partialTick) {
        Minecraft.func_71410_x().field_71466_p.func_78261_a(text, (int) xPos, (int) yPos, 0xFFFFFF);
    }
}
