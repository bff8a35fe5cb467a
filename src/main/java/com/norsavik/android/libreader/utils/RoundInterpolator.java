/*
 * Maps animation progress onto a quarter sine wave, sin(input·π/2), so motion starts fast and
 * eases out.
 */
package com.norsavik.android.libreader.utils;

import android.view.animation.Interpolator;

public class RoundInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        double radians = input * (float) Math.PI / 2;
        return (float) Math.sin(radians);
    }
}
