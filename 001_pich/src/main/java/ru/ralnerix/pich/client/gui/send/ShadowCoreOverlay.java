/*
 * Draws a textured square slab that spins about the vertical axis, with a tick counter advanced by
 * its own animator. The slab is made of many thin quads stacked along z, and its rotation advances
 * by one degree per animator update.
 */
package ru.ralnerix.pich.client.gui.send;

import org.lwjgl.opengl.GL11;

import ru.ralnerix.pich.client.overlay.Overlay;
import ru.ralnerix.pich.client.overlay.ScaledOverlay;
import ru.ralnerix.pich.client.overlay.animation.AbstractOverlayAnimator;

public class ShadowCoreOverlay extends ScaledOverlay {

    /**
     * Counted up once per animator update; with partialTick added, it gives the rotation angle in
     * degrees.
     */
    private int ticks = 0;

    public ShadowCoreOverlay(double x, double y, double width, double height) {
        super(x, y, width, height);
        addAnimator(new AbstractOverlayAnimator() {
            @Override
            public void update(Overlay overlay) {
                ShadowCoreOverlay.this.ticks++;
            }
        });
    }

    @Override
    protected void doDraw(double xPos, double yPos, double width, double height, float partialTick) {
        bindGuiTexture("shadow_core.png");
        GL11.glPushMatrix();

        GL11.glTranslated(xPos, yPos, width);

        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);

        GL11.glRotated(ticks + partialTick, 0, 1, 0);


        // Both radii are half the width, so the quads are squares whatever the height is.
        drawCore(width / 2, width / 2);

        pop();
    }

    private void drawCore(double xRad, double yRad) {
        // Draws a quad every 0.01 in z from -0.5 to about 0.5, each mapped to the whole texture,
        // so the stack reads as a slab from the side.
        for (double z = -0.5; z <= 0.5; z += 0.01) {
            t.func_78382_b();
            t.func_78374_a(-xRad, -yRad, z, 0, 0);
            t.func_78374_a(xRad, -yRad, z, 1, 0);
            t.func_78374_a(xRad, yRad, z, 1, 1);
            t.func_78374_a(-xRad, yRad, z, 0, 1);
            t.func_78381_a();
        }
    }

    @Override
    protected void doDrawText(double xPos, double yPos, double width, double height, float partialTick) {

    }
}
