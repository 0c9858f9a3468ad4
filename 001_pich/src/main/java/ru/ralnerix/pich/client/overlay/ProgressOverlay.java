/*
 * Draws a progress bar at (x, y), WIDTH units wide and 10 tall, with its percentage as text. The
 * background texture spans the whole width. The foreground quad runs from 5 to a right edge that
 * grows linearly with progress, where 1 means full. progress is stored as given, with no clamping.
 */
package ru.ralnerix.pich.client.overlay;

import net.minecraft.client.renderer.Tessellator;

import org.lwjgl.opengl.GL11;

public class ProgressOverlay extends Overlay {
    public static final int WIDTH = 200;
    private double progress;

    public ProgressOverlay(int x, int y) {
        super(x, y);
    }

    public ProgressOverlay(int x, int y, double progress) {
        super(x, y);
        this.progress = progress;
    }

    @Override
    public void draw(float partialTick) {
        Tessellator t = Tessellator.field_78398_a;
        // The translation lets every vertex be written relative to the overlay's origin. The
        // matching pop restores the caller's matrix.
        GL11.glPushMatrix();
        GL11.glTranslated(x, y, 0);
        {
            bindTexture("textures/gui/overlay/progress_background.png");
            t.func_78382_b();
            t.func_78374_a(0, 0, 0, 0, 0);
            t.func_78374_a(WIDTH, 0, 0, 1, 0);
            t.func_78374_a(WIDTH, 10, 0, 1, 1);
            t.func_78374_a(0, 10, 0, 0, 1);
            t.func_78381_a();

            bindTexture("textures/gui/overlay/progress_foreground.png");
            t.func_78382_b();
            t.func_78374_a(5, 0, 0, 0, 0);
            // The right edge is (WIDTH - 5) * progress: 0.5 gives 97.5 and 1.0 gives 195. The
            // texture coordinates stay 0 to 1, so the foreground image is stretched over the
            // filled part, not cropped.
            t.func_78374_a((WIDTH - 5) * progress, 0, 0, 1, 0);
            t.func_78374_a((WIDTH - 5) * progress, 10, 0, 1, 1);
            t.func_78374_a(5, 10, 0, 0, 1);
            t.func_78381_a();
        }
        GL11.glPopMatrix();
    }

    @Override
    public void drawText(float partialTick) {
        GL11.glPushMatrix();
        GL11.glTranslated(x, y, 0);
        // The fraction is shown as a whole percentage with no sign, so 0.423 prints "42". It is
        // drawn at (25, 5) in the bar's translated space.
        drawCentredString(String.format("%.0f", 100 * progress), 25, 5, false);
        GL11.glPopMatrix();
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }
}
