package ru.ralnerix.pich.client.overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ResourceLocation;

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
        t.func_78382_b();
        t.func_78374_a(xPos - width / 2, yPos - height / 2, -0.2, 0, 0);
        t.func_78374_a(xPos - width / 2, yPos + height / 2, -0.2, 0, 1);
        t.func_78374_a(xPos + width / 2, yPos + height / 2, -0.2, 1, 1);
        t.func_78374_a(xPos + width / 2, yPos - height / 2, -0.2, 1, 0);
        t.func_78381_a();
    }

    @Override
    protected void doDrawText(double xPos, double yPos, double width, double height, float partialTick) {
    }
}
