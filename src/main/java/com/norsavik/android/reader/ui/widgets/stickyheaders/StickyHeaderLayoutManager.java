package com.norsavik.android.reader.ui.widgets.stickyheaders;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Lays out the rows of a {@link SectioningAdapter} in a vertical list.
 */
public class StickyHeaderLayoutManager extends LinearLayoutManager {

    public StickyHeaderLayoutManager() {
        super(null);
    }

    public View getLastVisibleView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public int getViewAdapterPosition(View view) {
        return getPosition(view);
    }
}
