/*
 * Static helpers that fade or slide a view. Each sets the view's final visibility and clears any
 * running animation before starting a new one, so the end state holds even when animated is false
 * and repeated calls don't stack. When a slide ends, the helper rebuilds the view's layout params
 * to pin it to the parent's right edge, either flush or pushed out by its own width, so these
 * helpers assume a RelativeLayout parent.
 */
package com.norsavik.android.sfreader.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

public class AnimationUtils {


    /**
     * Duration is in milliseconds, as setDuration takes it; with animated false the view is simply
     * hidden at once.
     */
    public static void fadeOut(View view, boolean animated, int duration){
        view.clearAnimation();
        view.setVisibility(View.INVISIBLE);
        if(animated){
            AlphaAnimation alphaAnimation = new AlphaAnimation(1,0);
            alphaAnimation.setDuration(duration);
            view.startAnimation(alphaAnimation);
        }
    }

    public static void fadeIn(View view, boolean animated, int duration){
        view.clearAnimation();
        view.setVisibility(View.VISIBLE);
        if(animated){
            AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
            alphaAnimation.setDuration(duration);
            view.startAnimation(alphaAnimation);
        }
    }

    public static void slideOutToLeft(final View view, int animationTime) {

        view.setVisibility(View.VISIBLE);
        view.clearAnimation();

        // Distance is read when the call is made: a view 300 px wide moves from 0 to -300 px, and
        // a view not yet laid out has width 0 and does not move.
        TranslateAnimation animation = new TranslateAnimation(0, -1f * view.getWidth(), 0, 0);
        animation.setDuration(animationTime);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                // Pin the view to the parent's right edge without any offset
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        view.getLayoutParams());
                params.setMargins(0, 0, 0, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                view.setLayoutParams(params);
            }
        });

        view.startAnimation(animation);
    }

    public static void slideOutToRight(final View view, int animationTime) {
        view.setVisibility(View.INVISIBLE);
        view.clearAnimation();
        // Moves right by the current width, for example from 0 to +300 px for a view 300 px wide.
        TranslateAnimation animation = new TranslateAnimation(0, 1f * view.getWidth(), 0, 0);
        animation.setDuration(animationTime);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                // Keep the view pushed past the parent's right edge by its own width
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view.getLayoutParams());
                // For that 300 px view, a right margin of -300 puts its left edge on the parent's
                // right edge, where the translation ended.
                params.setMargins(0, 0, -view.getWidth(), 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                view.setLayoutParams(params);
            }
        });
        view.startAnimation(animation);
    }

}
