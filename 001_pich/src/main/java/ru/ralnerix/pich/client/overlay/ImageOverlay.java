package ru.ralnerix.pich.client.overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/**
 * A texture stretched over its box, centred on its position.
 */
public class ImageOverlay extends ScaledOverlay {

    private final ResourceLocation texture;

    public ImageOverlay(double x, double y, double width, double height, ResourceLocation texture) {
        super(x, y, width, height);
        this.texture = texture;
    }

    @Override
    protected void doDraw(double xPos, double yPos, double width, double height, float partialTick) {
        Minecraft.func_71410_x().func_110434_K().func_110577_a(texture);
        // Without the depth test it shows over what was drawn before it, whatever the depth state.
        boolean depth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        quad(xPos - width / 2, yPos - height / 2, width, height);
        if (depth) GL11.glEnable(GL11.GL_DEPTH_TEST);
    }

    @Override
    protected void doDrawText(double xPos, double yPos, double width, double height, float partialTick) {
    }
}
