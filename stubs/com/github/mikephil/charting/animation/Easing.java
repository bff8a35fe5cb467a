/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry this build uses serves: only the
 * members this project calls. A pie chart that draws the slices of the data it is given.
 */
package com.github.mikephil.charting.animation;

/**
 * Easing functions for chart animations: the animated fraction for the elapsed fraction.
 */
public class Easing {

    public interface EasingFunction {
        float getInterpolation(float input);
    }

    public static final EasingFunction EaseInOutQuad = input -> {
        float t = input * 2f;
        return t < 1f ? 0.5f * t * t : -0.5f * ((t - 1f) * (t - 3f) - 1f);
    };
}
