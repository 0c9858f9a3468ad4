package ru.ralnerix.pich.client.overlay;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.util.ResourceLocation;

import ru.ralnerix.pich.client.gui.PichGui;
import ru.ralnerix.pich.client.overlay.animation.OverlayAnimator;
import ru.ralnerix.pich.client.overlay.parent.PanelOverlay;

/**
 * Something drawn on a screen, in a panel or over the game. Its animators run once a tick, and a
 * finished animator is dropped.
 */
public abstract class Overlay {

    public double x;
    public double y;
    private final List<OverlayAnimator> animators = new CopyOnWriteArrayList<OverlayAnimator>();
    /**
     * The screen, panel or in-game layer this overlay was added to; remove() takes it off there.
     */
    private Object holder;

    public Overlay(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public abstract void draw(float partialTick);

    public abstract void drawText(float partialTick);

    public void addAnimator(OverlayAnimator animator) {
        animators.add(animator);
    }

    public void updateAnimators() {
        for (OverlayAnimator animator : animators) {
            animator.update(this);
            if (animator.isDead()) animators.remove(animator);
        }
    }

    public Object getHolder() {
        return holder;
    }

    public void setHolder(Object holder) {
        this.holder = holder;
    }

    public void remove() {
        if (holder instanceof PichGui) ((PichGui) holder).removeOverlay(this);
        else if (holder instanceof PanelOverlay) ((PanelOverlay) holder).removeOverlay(this);
        else if (holder instanceof InGameOverlays) ((InGameOverlays) holder).removeOverlay(this);
    }

    /**
     * The path is in the "pich" domain, e.g. "textures/gui/view_button.png".
     */
    protected void bindTexture(String path) {
        Minecraft.func_71410_x().func_110434_K().func_110577_a(new ResourceLocation("pich", path));
    }

    protected void drawCentredString(String text, int x, int y, boolean shadow) {
        FontRenderer font = Minecraft.func_71410_x().field_71466_p;
        int left = x - font.func_78256_a(text) / 2;
        if (shadow) font.func_78261_a(text, left, y, 0xFFFFFF);
        else font.func_78276_b(text, left, y, 0xFFFFFF);
    }
}
