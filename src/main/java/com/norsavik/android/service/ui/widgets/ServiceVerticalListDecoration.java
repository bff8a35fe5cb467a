/*
 * Adds a fixed 10 dp top offset above every row except the first, spacing the sections of the list
 * apart.
 */
package com.norsavik.android.service.ui.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical gap between the service-type sections of the all-services list.
 */
public class ServiceVerticalListDecoration extends RecyclerView.ItemDecoration {

    private final int gap;

    public ServiceVerticalListDecoration(Context context) {
        gap = (int) (10 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Position 0 gets no offset, so the list starts flush. A view no longer in the adapter
        // reports a negative position and also gets none.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = gap;
        }
    }
}
