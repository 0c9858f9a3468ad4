package ru.ralnerix.pich.client.overlay.animation;

import ru.ralnerix.pich.client.overlay.Overlay;

/**
 * Waits the given number of ticks, then runs the next animator until it is dead.
 */
public class DelayedAnimation extends AbstractOverlayAnimator {

    private int ticks;
    private final OverlayAnimator then;

    public DelayedAnimation(int ticks, OverlayAnimator then) {
        this.ticks = ticks;
        this.then = then;
    }

    @Override
    public void update(Overlay target) {
        if (ticks > 0) {
            ticks--;
            return;
        }
        then.update(target);
        dead = then.isDead();
    }
}
