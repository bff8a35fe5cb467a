/*
 * Adds a left gap before every card of a horizontal RecyclerView except the first, so the gap only
 * appears between neighbouring cards.
 */
package com.norsavik.android.service.ui.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal gap between the reading-room cards of the study tab.
 */
public class StudyHorizontalListDecoration extends RecyclerView.ItemDecoration {

    private final int gap;

    public StudyHorizontalListDecoration(Context context) {
        // This is 10dp in pixels, truncated. For example, density 2.75 gives 27px. With no context
        // the gap is 0.
        gap = context == null ? 0 : (int) (10 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Position 0 gets no offset. A view being removed reports NO_POSITION (-1), so it gets no
        // offset either.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = gap;
        }
    }
}
