/*
 * Stretches a texture over the whole box instead of the grey fill; the text and the click action
 * stay ButtonOverlay's.
 */
package ru.ralnerix.pich.client.overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ResourceLocation;

/**
 * A button drawn with its own texture.
 */
public class CustomButtonOverlay extends ButtonOverlay {

    private final ResourceLocation texture;

    public CustomButtonOverlay(double x, double y, double width, double height, ResourceLocation texture, String text, Runnable action) {
        super(x, y, width, height, text, action);
        this.texture = texture;
    }

    @Override
    protected void doDraw(double xPos, double yPos, double width, double height, float partialTick) {
        // The texture is bound first because quad draws with whatever texture is bound at the
        // time.
        Minecraft.func_71410_x().func_110434_K().func_110577_a(texture);
        quad(xPos, yPos, width, height);
    }
}
