/*
 * Children get the panel as holder, so ScaledOverlay measures their percentages against the
 * panel's scaled box instead of the screen. The panel draws nothing itself: its shape pass draws
 * the children's shapes, its text pass their texts.
 */
package ru.ralnerix.pich.client.overlay.parent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.ralnerix.pich.client.overlay.Overlay;
import ru.ralnerix.pich.client.overlay.ScaledOverlay;

/**
 * A box whose children are placed in percent of it and drawn over it.
 */
public class PanelOverlay extends ScaledOverlay {

    /**
     * Copy-on-write, so a child's animator can take it off this list while the loop in
     * updateAnimators is running over it.
     */
    private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();

    public PanelOverlay(double x, double y) {
        super(x, y);
    }

    public PanelOverlay(double x, double y, double width, double height) {
        super(x, y, width, height);
    }

    public void addOverlay(Overlay overlay) {
        overlay.setHolder(this);
        overlays.add(overlay);
    }

    public void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    @Override
    public void updateAnimators() {
        // The panel's own animators run first, then each child's, all in the same tick.
        super.updateAnimators();
        for (Overlay overlay : overlays) overlay.updateAnimators();
    }

    @Override
    protected void doDraw(double xPos, double yPos, double width, double height, float partialTick) {
        for (Overlay overlay : overlays) overlay.draw(partialTick);
    }

    @Override
    protected void doDrawText(double xPos, double yPos, double width, double height, float partialTick) {
        for (Overlay overlay : overlays) overlay.drawText(partialTick);
    }
}
