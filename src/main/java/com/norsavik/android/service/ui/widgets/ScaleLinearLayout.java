/*
 * LinearLayout that shrinks on touch down and grows back on release or cancel, animating scaleX
 * and scaleY together. Touch dispatch starts the animation, then always forwards the event to the
 * normal LinearLayout handling, so children and click listeners still receive it. Each direction
 * has its own ValueAnimator, created on first use and reused for later touches.
 */
package com.norsavik.android.service.ui.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ScaleLinearLayout extends LinearLayout {

    private ValueAnimator scaleUpAnimator;

    private ValueAnimator scaleDownAnimator;

    /**
     * Scale at full press: 0.88 gives 88% of the normal size on both axes.
     */
    private float pressedScale=0.88F;

    public ScaleLinearLayout(@NonNull Context context) {
        super(context);
    }

    public ScaleLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void animatePress(){
        if (scaleUpAnimator==null){
            scaleUpAnimator=new ValueAnimator();
        }
        // Cancelling first makes a new press restart the shrink from scale 1 if an earlier one is
        // still running.
        scaleUpAnimator.cancel();

        scaleUpAnimator.setFloatValues(1,pressedScale);
        scaleUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                setScaleX(scale);
                setScaleY(scale);
            }
        });
        // Runs for 400 ms with deceleration, so the size changes fast at first and slows near the
        // target.
        scaleUpAnimator.setDuration(400);
        scaleUpAnimator.setInterpolator(new DecelerateInterpolator());
        scaleUpAnimator.start();
    }

    private void animateRelease(){
        if (scaleDownAnimator==null){
            scaleDownAnimator=new ValueAnimator();
        }
        scaleDownAnimator.cancel();

        // Starts from pressedScale rather than from the current scale.
        scaleDownAnimator.setFloatValues(pressedScale,1);
        scaleDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                setScaleX(scale);
                setScaleY(scale);
            }
        });
        scaleDownAnimator.setDuration(400);
        scaleDownAnimator.setInterpolator(new DecelerateInterpolator());
        scaleDownAnimator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {



        // Only DOWN, UP and CANCEL start an animation; MOVE and other actions pass through
        // unchanged.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                animatePress();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                animateRelease();
                break;
        }
        // The result comes from the superclass, so the animation never consumes the touch.
        return super.dispatchTouchEvent(event);
    }
}
