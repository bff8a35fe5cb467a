package com.ixviro.library.transformers;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Base of the slider's page transformers: resets a page to its plain state, moves it back over the
 * current one unless paging is enabled, then lets the subclass transform it.
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View view, float position);

    /**
     * Whether the pages keep ViewPager's own sliding; false pins each page over the current one.
     */
    protected boolean isPagingEnabled() {
        return false;
    }

    @Override
    public void transformPage(View view, float position) {
        view.setRotationX(0f);
        view.setRotationY(0f);
        view.setRotation(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setPivotX(0f);
        view.setPivotY(0f);
        view.setTranslationY(0f);
        view.setTranslationX(isPagingEnabled() ? 0f : -view.getWidth() * position);
        view.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
        onTransform(view, position);
    }
}
