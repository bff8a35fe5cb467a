/*
 * Treats the last child as a drawer panel. The panel is hidden after inflation. openDrawer slides
 * it down from above the top edge over the other children. closeDrawer slides it back up and then
 * hides it. The open flag makes a repeated call to either method return without doing anything.
 */
package com.norsavik.android.service.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Its last child is a panel that slides down over the other children when opened and back up out of
 * sight when closed.
 */
public class VerticalDrawerLayout extends FrameLayout {

    /**
     * The flag flips when an animation starts, not when it ends. During the 250 ms slide,
     * isDrawerOpen already reports the target state.
     */
    private boolean open;

    public VerticalDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This needs at least one child. The last child of a FrameLayout is drawn on top of the
     * others.
     */
    private View drawer() {
        return getChildAt(getChildCount() - 1);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        drawer().setVisibility(GONE);
    }

    public boolean isDrawerOpen() {
        return open;
    }

    public void openDrawer() {
        if (open) {
            return;
        }
        open = true;
        View drawer = drawer();
        drawer.setVisibility(VISIBLE);
        // The panel starts one full layout height above its resting place, so it slides in from
        // fully out of view.
        drawer.setTranslationY(-getHeight());
        drawer.animate().translationY(0).setDuration(250).setListener(null).start();
    }

    public void closeDrawer() {
        if (!open) {
            return;
        }
        open = false;
        View drawer = drawer();
        // The panel is hidden only in the end action, so the upward slide stays visible.
        drawer.animate().translationY(-getHeight()).setDuration(250)
                .withEndAction(() -> drawer.setVisibility(GONE)).start();
    }
}
