/*
 * Reserves a gap of height pixels below each row that gets a divider and draws a dashed gray line
 * inside that gap. getItemOffsets and onDraw both ask hasDivider, so the gap and the line always
 * agree. hasDivider reads view types from the RecyclerView's adapter, which for a
 * RefreshRecyclerView is its wrapper with header and footer rows.
 */
package com.norsavik.android.liblist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A dashed line under each row of a RefreshRecyclerView, none under its header and footer rows;
 * under the last row only when showLastDivider is set.
 */
public class RefreshDashDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height;
    private final boolean showLastDivider;

    public RefreshDashDividerItemDecoration(Context context, boolean showLastDivider) {
        this.showLastDivider = showLastDivider;
        float density = context.getResources().getDisplayMetrics().density;
        // The stroke width is in whole pixels and is at least 1: density 2.75 gives 2 px, and 0.75
        // gives 1 px.
        height = Math.max(1, (int) density);
        paint.setColor(0xFFDDDDDD);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(height);
        // Dashes are 4 dp drawn and 2 dp skipped, scaled by density.
        paint.setPathEffect(new DashPathEffect(new float[]{4 * density, 2 * density}, 0));
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // A child with no adapter position, such as one being removed, gets no gap and no line.
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return false;
        }
        int type = adapter.getItemViewType(position);
        if (type == RefreshRecyclerView.TYPE_HEADER || type == RefreshRecyclerView.TYPE_FOOTER) {
            return false;
        }
        int last = adapter.getItemCount() - 1;
        // The last data row sits just above the footer: with 5 adapter rows the wrapper has 7, the
        // footer is at 6, so position 5 counts as the last row.
        boolean isLastRow = position == last
                || (position == last - 1 && adapter.getItemViewType(last) == RefreshRecyclerView.TYPE_FOOTER);
        return showLastDivider || !isLastRow;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? height : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent)) {
                // The stroke is centered on y, so a stroke of width height spans exactly the gap
                // below the child.
                float y = child.getBottom() + height / 2f;
                c.drawLine(left, y, right, y, paint);
            }
        }
    }
}
