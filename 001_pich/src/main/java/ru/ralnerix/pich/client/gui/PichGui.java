package ru.ralnerix.pich.client.gui;

import cpw.mods.fml.common.eventhandler.Event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraftforge.common.MinecraftForge;

import ru.ralnerix.pich.client.overlay.ClickableOverlay;
import ru.ralnerix.pich.client.overlay.Overlay;
import ru.ralnerix.pich.client.overlay.Typable;

/**
 * Base of the mod's screens: a list of overlays, which may be changed from any thread. Keys go to
 * the Typable overlays, clicks to the clickable ones, ticks to their animators.
 */
public abstract class PichGui extends GuiScreen {

    protected final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();

    /**
     * Posts OpenPichGuiEvent, then shows the screen.
     */
    public static void openPichGui(PichGui pichGui) {
        MinecraftForge.EVENT_BUS.post(new OpenPichGuiEvent(pichGui));
        Minecraft.func_71410_x().func_147108_a(pichGui);
    }

    public void clear() {
        overlays.clear();
    }

    public void addOverlay(Overlay overlay) {
        overlay.setHolder(this);
        overlays.add(overlay);
    }

    public void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    protected abstract void doDraw();

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        super.func_73869_a(typedChar, keyCode);
        for (Overlay overlay : overlays) {
            if (overlay instanceof Typable) ((Typable) overlay).onKey(typedChar, keyCode);
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int button) {
        if (button != 0) return;
        for (Overlay overlay : overlays) {
            if (overlay instanceof ClickableOverlay) ((ClickableOverlay) overlay).onClick(mouseX, mouseY);
        }
    }

    @Override
    public void func_73876_c() {
        for (Overlay overlay : overlays) overlay.updateAnimators();
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        for (Overlay overlay : overlays) overlay.draw(partialTicks);
        for (Overlay overlay : overlays) overlay.drawText(partialTicks);
        doDraw();
    }

    /**
     * Posted on Forge's bus when a Pich screen is about to open.
     */
    public static class OpenPichGuiEvent extends Event {
        public final PichGui pichGui;

        public OpenPichGuiEvent(PichGui pichGui) {
            this.pichGui = pichGui;
        }
    }
}
