package ru.ralnerix.pich.client.overlay;

import ru.ralnerix.pich.client.overlay.animation.DelayedAnimation;
import ru.ralnerix.pich.client.overlay.animation.ExpirationAnimation;

/**
 * Text that goes after the given milliseconds, counted in ticks of 50 ms.
 */
public class ExpirableTextOverlay extends TextOverlay {

    public ExpirableTextOverlay(double x, double y, String text, long millis) {
        super(x, y, text);
        addAnimator(new DelayedAnimation((int) (millis / 50), new ExpirationAnimation()));
    }
}
