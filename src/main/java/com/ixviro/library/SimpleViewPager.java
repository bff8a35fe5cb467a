package com.ixviro.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * An auto-sliding banner pager: moves to the next page every slider duration, wraps around after
 * the last one, and pauses while it is touched.
 */
public class SimpleViewPager extends ViewPager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long sliderDuration = 3000L;
    private boolean sliding;
    private boolean touched;

    private final Runnable slide = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (!touched && adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                setCurrentItem(next >= adapter.getCount() ? 0 : next, next < adapter.getCount());
            }
            handler.postDelayed(this, sliderDuration);
        }
    };

    public SimpleViewPager(Context context) {
        super(context);
    }

    public SimpleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderDuration(long duration) {
        sliderDuration = duration;
        if (sliding) {
            startAutoScroll(true);
        }
    }

    /**
     * Starts sliding; with restart it also waits a full duration again when already sliding.
     */
    public void startAutoScroll(boolean restart) {
        if (sliding && !restart) {
            return;
        }
        handler.removeCallbacks(slide);
        sliding = true;
        handler.postDelayed(slide, sliderDuration);
    }

    public void stopAutoScroll() {
        sliding = false;
        handler.removeCallbacks(slide);
    }

    /**
     * After new pages are set: back to the first page, sliding anew if it was sliding.
     */
    public void refresh() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
            setCurrentItem(0, false);
        }
        if (sliding) {
            startAutoScroll(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        touched = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(slide);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (sliding) {
            startAutoScroll(true);
        }
    }
}
