package ru.ralnerix.pich.client.overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.Tessellator;

import org.lwjgl.opengl.GL11;

import ru.ralnerix.pich.client.overlay.parent.PanelOverlay;

/**
 * Position and size in percent of the parent: the panel it is in, else the whole screen. The
 * scaled values are in GUI units; (getScaledX, getScaledY) is the top-left corner of a box, or the
 * centre of a picture.
 */
public abstract class ScaledOverlay extends Overlay {

    protected double width;
    protected double height;
    protected Tessellator t = Tessellator.field_78398_a;

    public ScaledOverlay(double x, double y) {
        this(x, y, 0, 0);
    }

    public ScaledOverlay(double x, double y, double width, double height) {
        super(x, y);
        this.width = width;
        this.height = height;
    }

    /**
     * x, y, width and height of the parent in GUI units.
     */
    private double[] parent() {
        if (getHolder() instanceof PanelOverlay) {
            PanelOverlay panel = (PanelOverlay) getHolder();
            return new double[]{panel.getScaledX(), panel.getScaledY(), panel.getScaledWidth(), panel.getScaledHeight()};
        }
        Minecraft mc = Minecraft.func_71410_x();
        ScaledResolution resolution = new ScaledResolution(mc, mc.field_71443_c, mc.field_71440_d);
        return new double[]{0, 0, resolution.func_78326_a(), resolution.func_78328_b()};
    }

    public double getScaledX() {
        double[] parent = parent();
        return parent[0] + x * parent[2] / 100;
    }

    public double getScaledY() {
        double[] parent = parent();
        return parent[1] + y * parent[3] / 100;
    }

    public double getScaledWidth() {
        return width * parent()[2] / 100;
    }

    public double getScaledHeight() {
        return height * parent()[3] / 100;
    }

    /**
     * Clicks are handed on in GUI units.
     */
    public double getXFactor() {
        return 1;
    }

    public double getYFactor() {
        return 1;
    }

    @Override
    public void draw(float partialTick) {
        doDraw(getScaledX(), getScaledY(), getScaledWidth(), getScaledHeight(), partialTick);
    }

    @Override
    public void drawText(float partialTick) {
        doDrawText(getScaledX(), getScaledY(), getScaledWidth(), getScaledHeight(), partialTick);
    }

    protected abstract void doDraw(double xPos, double yPos, double width, double height, float partialTick);

    protected abstract void doDrawText(double xPos, double yPos, double width, double height, float partialTick);

    protected void bindGuiTexture(String name) {
        bindTexture("textures/gui/" + name);
    }

    /**
     * The bound texture stretched over the box from (xPos, yPos).
     */
    protected void quad(double xPos, double yPos, double width, double height) {
        t.func_78382_b();
        t.func_78374_a(xPos, yPos, 0, 0, 0);
        t.func_78374_a(xPos, yPos + height, 0, 0, 1);
        t.func_78374_a(xPos + width, yPos + height, 0, 1, 1);
        t.func_78374_a(xPos + width, yPos, 0, 1, 0);
        t.func_78381_a();
    }

    protected void pop() {
        GL11.glPopMatrix();
    }
}
