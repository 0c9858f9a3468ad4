/*
 * Limits clicks to the overlay's scaled bounds and hands hits to subclasses as local coordinates.
 */
package ru.ralnerix.pich.client.overlay;

public abstract class ClickableOverlay extends ScaledOverlay {

    public ClickableOverlay(double x, double y) {
        super(x, y);
    }

    public ClickableOverlay(double x, double y, double width, double height) {
        super(x, y, width, height);
    }



    /**
     * The click is made relative to the scaled origin, and clicks outside the scaled rectangle are
     * dropped, with edges counting as inside. The offset is multiplied by getXFactor and
     * getYFactor before it reaches doClick.
     */
    public void onClick(int x, int y) {
        double xClick = x - getScaledX();
        double yClick = y - getScaledY();
        if (xClick < 0 || xClick > getScaledWidth()) return;
        if (yClick < 0 || yClick > getScaledHeight()) return;
        doClick(xClick * getXFactor(), yClick * getYFactor());
    }


    protected abstract void doClick(double xPos, double yPos);
}
