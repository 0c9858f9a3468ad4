/*
 * Panel holding three localized lines, keyed chooser.yellow, chooser.blue and chooser.red,
 * centered horizontally at the top, middle and bottom of its area; both constructors add the same
 * lines after the superclass sets the position.
 */
package ru.ralnerix.pich.client.gui.send;

import ru.ralnerix.pich.client.overlay.CenteredTextOverlay;
import ru.ralnerix.pich.client.overlay.parent.PanelOverlay;

public class ChooserDescriptionPanel extends PanelOverlay {
    public ChooserDescriptionPanel(double x, double y) {
        super(x, y);
        init();
    }

    public ChooserDescriptionPanel(double x, double y, double width, double height) {
        super(x, y, width, height);
        init();
    }

    private void init() {
        addOverlay(new CenteredTextOverlay(50, 0, "chooser.yellow").localize());
        addOverlay(new CenteredTextOverlay(50, 49, "chooser.blue").localize());
        addOverlay(new CenteredTextOverlay(50, 98, "chooser.red").localize());
    }
}
