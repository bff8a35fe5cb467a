/*
 * Shrinks each page about its centre as position moves away from 0, slides it back toward the
 * middle by a margin derived from that shrink, and fades it in step with the scale.
 */
package com.ixviro.library.transformers;

import android.view.View;

/**
 * ZoomOutSlideTransformer
 * Scale:(0.85 -> 1 -> 0.85    ||   1 -> 0.85)
 * alpha(0.5 -> 1 -> 0.5   || 1 -> 0.5)
 */

public class ZoomOutSlideTransformer extends BaseTransformer {
    private static final float minScale = 0.85f;
    private static final float alphaFactor = 0.5f;
    @Override
    protected void onTransform(View view, float position) {
        if (!(position >= -1f || position <= 1f))
            return;
        float height = view.getHeight();
        float width = view.getWidth();
        // The scale never drops below 0.85: position 0.1 gives 0.9, and 0.5 gives 0.85.
        float scale = Math.max(minScale, 1 - Math.abs(position));
        float vertMargin = height * (1 - scale) / 2;
        float horzMargin = width * (1 - scale) / 2;
        view.setPivotY(0.5f * height);
        view.setPivotX(0.5f * width);
        if (position < 0) {
            // Negative positions shift right by horzMargin minus half of vertMargin, and others
            // shift left by the same amount. For a 400x600 page at scale 0.9, horzMargin is 20 and
            // vertMargin is 30, giving a shift of 5.
            view.setTranslationX(horzMargin - vertMargin / 2);
        } else {
            view.setTranslationX(-horzMargin + vertMargin / 2);
        }
        view.setScaleX(scale);
        view.setScaleY(scale);
        // Maps scale 0.85..1 linearly onto alpha 0.5..1; scale 0.9 gives 0.5 + (0.05 / 0.15) * 0.5
        // ≈ 0.667.
        view.setAlpha(alphaFactor + (((scale - minScale) / (1 - minScale)) * (1 - alphaFactor)));
    }
}
