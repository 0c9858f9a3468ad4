/*
 * Interface for anything that supplies a collection of ScaledOverlay objects.
 */
package ru.ralnerix.pich.client.overlay.set;

import java.util.Collection;

import ru.ralnerix.pich.client.overlay.ScaledOverlay;

public interface OverlaySet {
    Collection<ScaledOverlay> getOverlays();
}
