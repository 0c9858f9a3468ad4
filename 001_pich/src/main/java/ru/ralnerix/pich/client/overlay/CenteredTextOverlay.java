/*
 * Draws its text with a shadow so that the scaled position is the middle of the line's width and
 * its top, not its left edge.
 */
package ru.ralnerix.pich.client.overlay;

/**
 * One line of text centred on its position.
 */
public class CenteredTextOverlay extends TextOverlay {

    public CenteredTextOverlay(double x, double y) {
        super(x, y);
    }

    public CenteredTextOverlay(double x, double y, String text) {
        super(x, y, text);
    }

    @Override
    protected void doDrawText(double xPos, double yPos, double width, double height, float partialTick) {
        drawCentredString(text, (int) xPos, (int) yPos, true);
    }
}
