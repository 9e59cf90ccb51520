/*
 * Runs an endless pulse on an ImageView by animating scaleX and scaleY together.
 */
package com.lanmebex.pastlife.animation;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.widget.ImageView;

public class DefaultAnimationUtils {

    /**
     * Pulse image animation
     * @param view to apply animation
     * @param delay to change pulse state
     */
    public static void startPulseImage(ImageView view, int delay) {
        // Only end values are given, so the view grows from its current scale to 1.2; with delay
        // 500, one grow-and-shrink takes 1000 ms.
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.2f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.2f);
        ObjectAnimator pulseAnimation = ObjectAnimator.ofPropertyValuesHolder(view, scaleXHolder, scaleYHolder);
        pulseAnimation.setDuration(delay);
        pulseAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        pulseAnimation.setRepeatMode(ObjectAnimator.REVERSE);
        // No handle is returned, so callers can't stop the pulse through this method.
        pulseAnimation.start();
    }
}
