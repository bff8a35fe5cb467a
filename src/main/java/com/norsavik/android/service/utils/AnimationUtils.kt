/*
 * Builds ObjectAnimators that shake a view, either by scaling and rotating it or by sliding it
 * left and right. Each animator is returned unstarted, so the caller must call start() and may
 * adjust it first. Every track starts and ends at its resting value, so the view is left as it
 * was.
 */
package com.norsavik.android.service.utils

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View

object AnimationUtils {
    /**
     * Keyframe fractions span 0 to 1 over 1000 ms. The view shrinks to 0.9 by 10%, holds there to
     * 20%, grows to 1.1 by 30% and holds it to 90%, then returns to 1. Meanwhile rotation
     * alternates between -3 and +3 times shakeFactor degrees at each tenth. With shakeFactor 1.0,
     * the tilt is 3 degrees each way.
     */
    private fun createShakeAnimator(view: View, shakeFactor: Float): ObjectAnimator {
        val scaleXValuesHolder =
            PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.1f, 0.9f),
                Keyframe.ofFloat(.2f, 0.9f),
                Keyframe.ofFloat(.3f, 1.1f),
                Keyframe.ofFloat(.4f, 1.1f),
                Keyframe.ofFloat(.5f, 1.1f),
                Keyframe.ofFloat(.6f, 1.1f),
                Keyframe.ofFloat(.7f, 1.1f),
                Keyframe.ofFloat(.8f, 1.1f),
                Keyframe.ofFloat(.9f, 1.1f),
                Keyframe.ofFloat(1f, 1f)
            )
        val scaleYValuesHolder =
            PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.1f, 0.9f),
                Keyframe.ofFloat(.2f, 0.9f),
                Keyframe.ofFloat(.3f, 1.1f),
                Keyframe.ofFloat(.4f, 1.1f),
                Keyframe.ofFloat(.5f, 1.1f),
                Keyframe.ofFloat(0.6f, 1.1f),
                Keyframe.ofFloat(0.7f, 1.1f),
                Keyframe.ofFloat(0.8f, 1.1f),
                Keyframe.ofFloat(0.9f, 1.1f),
                Keyframe.ofFloat(1f, 1f)
            )
        val pvhRotate =
            PropertyValuesHolder.ofKeyframe(
                View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(.1f, -3f * shakeFactor),
                Keyframe.ofFloat(.2f, -3f * shakeFactor),
                Keyframe.ofFloat(.3f, 3f * shakeFactor),
                Keyframe.ofFloat(.4f, -3f * shakeFactor),
                Keyframe.ofFloat(.5f, 3f * shakeFactor),
                Keyframe.ofFloat(.6f, -3f * shakeFactor),
                Keyframe.ofFloat(.7f, 3f * shakeFactor),
                Keyframe.ofFloat(.8f, -3f * shakeFactor),
                Keyframe.ofFloat(.9f, 3f * shakeFactor),
                Keyframe.ofFloat(1f, 0f)
            )
        return ObjectAnimator.ofPropertyValuesHolder(view, scaleXValuesHolder, scaleYValuesHolder, pvhRotate).setDuration(1000)
    }

    // 左右抖动
    fun shakeHorizontal(view: View): ObjectAnimator {
        // TRANSLATION_X values are in pixels. The view swings between -4 and 4, one swing every
        // 0.16 of the 500 ms run (about 80 ms), and returns to 0 at the end.
        val property = PropertyValuesHolder.ofKeyframe(
            View.TRANSLATION_X,
            Keyframe.ofFloat(0f, 0f),
            Keyframe.ofFloat(.1f, -4f),
            Keyframe.ofFloat(.26f, 4f),
            Keyframe.ofFloat(.42f, -4f),
            Keyframe.ofFloat(.58f, 4f),
            Keyframe.ofFloat(.74f, -4f),
            Keyframe.ofFloat(.9f, 4f),
            Keyframe.ofFloat(1f, 0f)
        )
        return ObjectAnimator.ofPropertyValuesHolder(view, property).setDuration(500)

    }


    // 缩放加旋转抖动
    fun shake(view: View): ObjectAnimator {
        // A factor of 1.0 gives the full rotation amplitude of 3 degrees on each side.
        return createShakeAnimator(view, 1.0f)
    }
}
