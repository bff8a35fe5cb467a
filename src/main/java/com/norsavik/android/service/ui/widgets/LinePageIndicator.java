/*
 * Draws one horizontal line per pager page, centred in the view, and redraws when the page, the
 * adapter or the adapter's data changes. setViewPager registers the data observer on the current
 * adapter and moves it across adapter swaps. onDraw reads the page count and current page from the
 * pager on each draw, so nothing is cached. With no pager, no adapter, or fewer than two pages,
 * nothing is drawn.
 */
package com.norsavik.android.service.ui.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * One short line per page of a ViewPager, centred; the current page's line is highlighted. It follows
 * page changes and changes of the pager's data.
 */
public class LinePageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineWidth;
    private final float gap;
    private ViewPager viewPager;
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }
    };

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are given in dp and scaled by density. At density 2, a line is 24 px long, a gap
        // is 8 px and the stroke is 4 px.
        lineWidth = 12 * density;
        gap = 4 * density;
        paint.setStrokeWidth(2 * density);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // With a null pager, onDraw finds no adapter and draws nothing.
        if (pager == null) {
            return;
        }
        if (pager.getAdapter() != null) {
            pager.getAdapter().registerDataSetObserver(dataObserver);
        }
        // Moves the one observer from the old adapter to the new one, so data changes of whichever
        // adapter is current trigger a redraw.
        pager.addOnAdapterChangeListener((p, oldAdapter, newAdapter) -> {
            if (oldAdapter != null) {
                oldAdapter.unregisterDataSetObserver(dataObserver);
            }
            if (newAdapter != null) {
                newAdapter.registerDataSetObserver(dataObserver);
            }
            invalidate();
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 1) {
            return;
        }
        // Example: 3 pages at density 2 give 3*24 + 2*8 = 88 px. On a 200 px wide view, the first
        // line then starts at x = 56.
        float total = count * lineWidth + (count - 1) * gap;
        float x = (getWidth() - total) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == viewPager.getCurrentItem() ? Color.WHITE : 0x80FFFFFF);
            canvas.drawLine(x, y, x + lineWidth, y, paint);
            x += lineWidth + gap;
        }
    }
}
