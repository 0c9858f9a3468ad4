/*
 * Keeps the overlays shown during play in a copy-on-write list, so an overlay removed by its own
 * animator in mid-loop leaves the running loop on its snapshot. Each frame draws every overlay's
 * shapes first and then every text, so no box covers a text.
 */
package ru.ralnerix.pich.client.overlay;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.client.event.RenderGameOverlayEvent;

/**
 * Overlays drawn over the game, on Forge's bus, and animated every client tick, on FML's bus. The
 * last one constructed is the instance.
 */
public class InGameOverlays {

    private static InGameOverlays instance;
    private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();

    public InGameOverlays() {
        instance = this;
    }

    public static InGameOverlays getInstance() {
        // The constructor is what stores the instance, so this makes one only if none was built
        // yet.
        if (instance == null) new InGameOverlays();
        return instance;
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

    @SubscribeEvent
    public void onRender(RenderGameOverlayEvent.Post e) {
        // Drawing on the ALL element's post event alone runs the overlays once a frame, not once
        // for each HUD element.
        if (e.type != RenderGameOverlayEvent.ElementType.ALL) return;
        for (Overlay overlay : overlays) overlay.draw(e.partialTicks);
        for (Overlay overlay : overlays) overlay.drawText(e.partialTicks);
    }

    @SubscribeEvent
    public void onTick(TickEvent.ClientTickEvent e) {
        // Only the END phase counts, so animators advance once a tick and not twice.
        if (e.phase != TickEvent.Phase.END) return;
        for (Overlay overlay : overlays) overlay.updateAnimators();
    }
}
