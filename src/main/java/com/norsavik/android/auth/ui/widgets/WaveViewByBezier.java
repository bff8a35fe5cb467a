/*
 * Draws a filled wave along the lower part of the view. An infinite 2000 ms linear animator drives
 * phase from 0 to 1, and each frame shifts the wave right by phase times one wave length. Because
 * the pattern repeats every wave length, the jump from 1 back to 0 is seamless. startAnimation
 * must be called; the constructor only configures the animator.
 */
package com.norsavik.android.auth.ui.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The moving wave of the profile header: two quadratic bezier curves a wave length each, shifted by an animator.
 */
public class WaveViewByBezier extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float phase;

    public WaveViewByBezier(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each frame redraws with the new phase.
        paint.setColor(0x33FFFFFF);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
    }

    public void startAnimation() {
        animator.start();
    }

    public void pauseAnimation() {
        animator.pause();
    }

    public void resumeAnimation() {
        animator.resume();
    }

    public void stopAnimation() {
        animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth(), height = getHeight();
        // Each wave is as wide as the view. The wave line sits at three quarters of the height,
        // with control points one eighth of the height above and below it. Since a quadratic curve
        // reaches half its control offset, a height of 200 gives a base of 150 and crests 12.5
        // above it.
        float waveLength = width, amplitude = height / 8f, base = height * 3 / 4f;
        path.reset();
        // The start x runs from minus one wave length up to 0, so the left edge is always covered.
        path.moveTo(-waveLength + phase * waveLength, base);
        // Each pass adds one crest and one trough. For a width of 1080 and a phase of 0.5, it
        // starts at -540, draws at -540 and 540, and ends at 1620, past the right edge.
        for (float x = -waveLength + phase * waveLength; x < width; x += waveLength) {
            path.rQuadTo(waveLength / 4, -amplitude, waveLength / 2, 0);
            path.rQuadTo(waveLength / 4, amplitude, waveLength / 2, 0);
        }
        // These lines drop to the bottom corners and close back to the start, so the area under
        // the wave is filled.
        path.lineTo(width, height);
        path.lineTo(-waveLength, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
