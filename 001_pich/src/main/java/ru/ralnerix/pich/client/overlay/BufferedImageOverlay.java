/*
 * Draws a BufferedImage as a textured quad centred on the point given to doDraw, fitted inside the
 * given width and height while keeping its aspect ratio. The scale factor is clamped to at most 1,
 * so the image can shrink but is never enlarged. The GL texture is uploaded on the first draw and
 * reused after that.
 */
package ru.ralnerix.pich.client.overlay;

import java.awt.image.BufferedImage;

import net.minecraft.util.MathHelper;

import org.lwjgl.opengl.GL11;

import ru.ralnerix.pich.helper.TextureHelper;

public class BufferedImageOverlay extends ScaledOverlay {
    protected final BufferedImage image;
    /**
     * -1 means no texture has been uploaded yet. bindImage replaces it once with the id from
     * TextureHelper.loadTexture.
     */
    protected int textureId = -1;

    public BufferedImageOverlay(int x, int y, int width, int height, BufferedImage image) {
        super(x, y, width, height);
        this.image = image;
    }

    private void bindImage() {
        if (textureId == -1) textureId = TextureHelper.loadTexture(image);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
    }

    @Override
    protected void doDraw(double xPos, double yPos, double maxWidth, double maxHeight, float partialTick) {
        // Culling and depth testing are turned off so the quad shows whatever its winding or
        // depth. Both are re-enabled at the end, whatever their state was before.
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        double width = image.getWidth();
        double height = image.getHeight();
        // Halving turns the bounds into half-extents around the centre (xPos, yPos), so x and y
        // below are half the drawn size.
        maxHeight /= 2;
        maxWidth /= 2;
        // Example: a 400x200 image with bounds 200x200 gives halves of 100 and 100. That makes
        // xScale 0.25 and yScale 0.5.
        double xScale = MathHelper.func_151237_a(maxWidth / width, 0, 1);
        double yScale = MathHelper.func_151237_a(maxHeight / height, 0, 1);
        double x;
        double y;

        // The smaller factor wins so the whole image fits. In the example x=100 and y=50, a
        // 200x100 quad.
        if (xScale < yScale) {
            x = xScale * width;
            y = xScale * height;
        } else {
            x = yScale * width;
            y = yScale * height;
        }

        double  hiX  = xPos + x,
                hiY  = yPos + y,
                lowX = xPos - x,
                lowY = yPos - y;

        // A white colour leaves the texture's colours unmodulated.
        GL11.glColor3f(1f, 1f, 1f);

        bindImage();
        t.func_78382_b();
        t.func_78374_a(lowX, lowY, -0.1, 0, 0);
        t.func_78374_a(hiX, lowY, -0.1, 1, 0);
        t.func_78374_a(hiX, hiY, -0.1, 1, 1);
        t.func_78374_a(lowX, hiY, -0.1, 0, 1);
        t.func_78381_a();

        GL11.glEnable(GL11.GL_CULL_FACE);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
    }

    @Override
    protected void doDrawText(double xPos, double yPos, double width, double height, float partialTick) {
    }

    public BufferedImage getImage() {
        return image;
    }
}
