/*
 * Panel on the send screen with a title and one lower slot holding either a progress bar or a text
 * line, never both. setProgress and setText each remove the other kind first and create their own
 * kind on first use. Drawing paints the send_gui_bg.png background over the panel's area before
 * the child overlays. startExpiration attaches an expiration animation delayed by 100.
 */
package ru.ralnerix.pich.client.gui.send;

import net.minecraft.client.resources.I18n;

import ru.ralnerix.pich.client.overlay.ProgressBarOverlay;
import ru.ralnerix.pich.client.overlay.TextOverlay;
import ru.ralnerix.pich.client.overlay.animation.DelayedAnimation;
import ru.ralnerix.pich.client.overlay.animation.ExpirationAnimation;
import ru.ralnerix.pich.client.overlay.parent.PanelOverlay;

public class ProgressPanel extends PanelOverlay {
    private ProgressBarOverlay progressBar;
    private TextOverlay description;

    public ProgressPanel(double x, double y, double width, double height) {
        super(x, y, width, height);
        addOverlay(new TextOverlay(2, 10, "title.sender").localize());
    }

    @Override
    protected void doDraw(double xPos, double yPos, double width, double height, float partialTick) {
        // The four points run around the panel's corners with 0–1 coordinates at depth -0.1; the
        // children are then drawn by super over this background.
        bindGuiTexture("send_gui_bg.png");
        t.func_78382_b();
        t.func_78374_a(xPos, yPos, -0.1, 0.0, 0.0);
        t.func_78374_a(xPos, yPos + height, -0.1, 0.0, 1.0);
        t.func_78374_a(xPos + width, yPos + height, -0.1, 1.0, 1.0);
        t.func_78374_a(xPos + width, yPos, -0.1, 1.0, 0.0);
        t.func_78381_a();
        super.doDraw(xPos, yPos, width, height, partialTick);
    }

    private void initProgressBar() {
        if (description != null) {
            removeOverlay(description);
            description = null;
        }
        progressBar = new ProgressBarOverlay(2, 70, 80, 10);
        addOverlay(progressBar);
    }

    private void initDescription() {
        if (progressBar != null) {
            removeOverlay(progressBar);
            progressBar = null;
        }
        description = new TextOverlay(2, 70);
        addOverlay(description);
    }

    public float getProgress() {
        // -1 means no bar exists, either because nothing was set yet or because the panel is
        // showing text.
        if (progressBar == null) return -1;
        return progressBar.getProgress();
    }

    public void setProgress(float progress) {
        if (progressBar == null) initProgressBar();
        progressBar.setProgress(progress);
    }

    public String getText() {
        // null means the panel currently shows a progress bar or nothing.
        if (description == null) return null;
        return description.getText();
    }

    public void setText(String text) {
        if (description == null) initDescription();
        // The argument is a localization key and is translated when set, so later getText returns
        // the translated string.
        description.setText(I18n.func_135052_a(text));
    }

    public void startExpiration() {
        // The ExpirationAnimation is wrapped in a DelayedAnimation with 100, so it starts only
        // after that delay.
        addAnimator(new DelayedAnimation(100, new ExpirationAnimation()));

    }
}
