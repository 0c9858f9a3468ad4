/*
 * Draws the background texture over the whole box, then the foreground texture over a part of it
 * as wide as the progress; it adds no text.
 */
package ru.ralnerix.pich.client.overlay;

/**
 * A bar filled from the left by its progress, 0 to 1.
 */
public class ProgressBarOverlay extends ScaledOverlay {

    private float progress;

    public ProgressBarOverlay(double x, double y, double width, double height) {
        super(x, y, width, height);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    protected void doDraw(double xPos, double yPos, double width, double height, float partialTick) {
        bindGuiTexture("overlay/progress_background.png");
        quad(xPos, yPos, width, height);
        bindGuiTexture("overlay/progress_foreground.png");
        // Progress is clamped to 0..1: 0.25 on an 80-unit box draws 20 units, 1.5 fills it, -0.2
        // draws nothing. The whole foreground texture is squeezed into that width, not cut.
        quad(xPos, yPos, width * Math.max(0, Math.min(1, progress)), height);
    }

    @Override
    protected void doDrawText(double xPos, double yPos, double width, double height, float partialTick) {
    }
}
