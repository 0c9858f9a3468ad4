/*
 * Draws a BufferedImage centred and aspect-fitted like BufferedImageOverlay, but its scale is
 * unclamped, so it can also be enlarged to fill the bounds. doClick rebuilds the same fitted
 * rectangle, assuming the image sits in the middle of the scaled area. Clicks inside it are stored
 * in zoomCenter as fractions of the displayed image. The texture is uploaded lazily on the first
 * draw and reused.
 */
package ru.ralnerix.pich.client.overlay;

import java.awt.image.BufferedImage;

import org.lwjgl.opengl.GL11;

import ru.ralnerix.pich.helper.TextureHelper;
import ru.ralnerix.pich.helper.Vector;

public class ZoomableBufferedImageOverlay extends ClickableOverlay {

    /**
     * -1 until bindImage uploads the image once.
     */
    private int textureId = -1;
    private BufferedImage image;
    /**
     * Null until the first click that lands on the image. After that it holds the click position
     * as fractions of the image's width and height, measured from the low corner.
     */
    private Vector zoomCenter;

    public ZoomableBufferedImageOverlay(double x, double y, BufferedImage image) {
        super(x, y);
        this.image = image;
    }

    public ZoomableBufferedImageOverlay(double x, double y, double width, double height, BufferedImage image) {
        super(x, y, width, height);
        this.image = image;
    }

    @Override
    protected void doClick(double xPos, double yPos) {
        double width = image.getWidth();
        double height = image.getHeight();
        // Example: a 300x100 scaled area and a 200x100 image give halves of 150 and 50, so xScale
        // is 0.75 and yScale is 0.5. yScale wins, giving x=100 and y=50, so the image spans
        // 50..250 by 0..100.
        double maxHeight = getScaledHeight() / 2d;
        double maxWidth = getScaledWidth() / 2d;
        double xScale = maxWidth / width;
        double yScale = maxHeight / height;
        double x;
        double y;

        if (xScale < yScale) {
            x = xScale * width;
            y = xScale * height;
        } else {
            x = yScale * width;
            y = yScale * height;
        }

        double lowX = getScaledWidth() / 2d - x;
        double hiX = getScaledWidth() / 2d + x;
        double hiY = getScaledHeight() / 2d + y;
        double lowY = getScaledHeight() / 2d - y;

        // Clicks in the empty margins beside the fitted image leave zoomCenter unchanged.
        if (xPos > hiX || xPos < lowX) return;
        if (yPos > hiY || yPos < lowY) return;
        xPos -= lowX;
        yPos -= lowY;

        // Dividing by the full drawn size normalises the click. In the example, a click at (150,
        // 50) becomes (100/200, 50/100) = (0.5, 0.5).
        zoomCenter = new Vector(xPos / (2 * x), yPos / (2 * y));
    }
    private void bindImage() {
        if (textureId == -1) textureId = TextureHelper.loadTexture(image);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
    }

    @Override
    protected void doDraw(double xPos, double yPos, double maxWidth, double maxHeight, float partialTick) {
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        double width = image.getWidth();
        double height = image.getHeight();
        maxHeight /= 2;
        maxWidth /= 2;
        double x;
        double y;
        {
            // There is no clamp here, unlike BufferedImageOverlay, so an image smaller than its
            // bounds is scaled up.
            double xScale = maxWidth / width;
            double yScale = maxHeight / height;
            if (xScale < yScale) {
                x = xScale * width;
                y = xScale * height;
            } else {
                x = yScale * width;
                y = yScale * height;
            }
            double hiX = xPos + x;
            double hiY = yPos + y;
            double lowX = xPos - x;
            double lowY = yPos - y;

            GL11.glColor3f(1f, 1f, 1f);

            bindImage();
            t.func_78382_b();
            t.func_78374_a(lowX, lowY, -0.1, 0, 0);
            t.func_78374_a(hiX, lowY, -0.1, 1, 0);
            t.func_78374_a(hiX, hiY, -0.1, 1, 1);
            t.func_78374_a(lowX, hiY, -0.1, 0, 1);
            t.func_78381_a();
        }
        GL11.glEnable(GL11.GL_CULL_FACE);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
    }

    @Override
    protected void doDrawText(double xPos, double yPos, double width, double height, float partialTick) {
    }
}
