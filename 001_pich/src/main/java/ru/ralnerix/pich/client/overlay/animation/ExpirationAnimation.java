package ru.ralnerix.pich.client.overlay.animation;

import ru.ralnerix.pich.client.overlay.Overlay;

/**
 * Takes its overlay off whatever holds it.
 */
public class ExpirationAnimation extends AbstractOverlayAnimator {

    @Override
    public void update(Overlay target) {
        target.remove();
        dead = true;
    }
}
