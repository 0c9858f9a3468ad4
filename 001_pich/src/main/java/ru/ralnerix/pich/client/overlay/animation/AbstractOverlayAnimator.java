package ru.ralnerix.pich.client.overlay.animation;

import ru.ralnerix.pich.client.overlay.Overlay;

/**
 * An animator that runs until it sets dead.
 */
public abstract class AbstractOverlayAnimator implements OverlayAnimator<Overlay> {

    protected boolean dead;

    @Override
    public boolean isDead() {
        return dead;
    }
}
