/*
 * Interface for animators that act on an overlay of type T through update and expose a boolean
 * isDead state.
 */
package ru.ralnerix.pich.client.overlay.animation;

import ru.ralnerix.pich.client.overlay.Overlay;

public interface OverlayAnimator<T extends Overlay> {
    void update(T target);
    boolean isDead();
}
