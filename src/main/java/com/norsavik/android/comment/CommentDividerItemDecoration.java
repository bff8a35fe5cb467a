/*
 * Adds spacing and painted bands between rows of a comment list laid out by a LinearLayoutManager,
 * choosing both from each row's view type. getItemOffsets reserves space per type; for types 2 and
 * 4 it inspects the neighbouring adapter rows to decide on top and bottom gaps, and stores the
 * bottom decision in the view's tag. onDraw then reads that tag, so offsets must be computed for a
 * row before it is drawn, which RecyclerView does during layout. Types 9000 and 9001 get the
 * platform horizontal divider drawable, while other types get white bands or, for type 6, a faint
 * translucent strip.
 */
package com.norsavik.android.comment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavik.android.libarch.utils.BitmapUtils;

public class CommentDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Platform divider drawable; its intrinsic height is both the offset reserved and the height
     * drawn for types 9000 and 9001.
     */
    private Drawable divider;
    private int dividerHeight;
    private Paint dividerPaint;

    public CommentDividerItemDecoration(Context context) {
        divider = ContextCompat.getDrawable(context, android.R.drawable.divider_horizontal_bright);
        // Base gap of 8dp in pixels; bottom gaps of rows of type 2 and 4 are three times this.
        dividerHeight = BitmapUtils.dpToPx(context, 8);
        // Shared paint for all bands; the type 6 branch of onDraw changes its colour and restores
        // white afterwards.
        dividerPaint = new Paint();
        dividerPaint.setColor(Color.WHITE);
    }

    /**
     * Looks at the next adapter row: no bottom gap when it is type 0, 2 or 4, a gap for any other
     * type.
     */
    private boolean isBottomDividerNeeded(int position, RecyclerView parent) {
        int itemType = parent.getAdapter().getItemViewType(position + 1);
        if (itemType == 0) {
            return false;
        }
        return !(itemType == 2
                || itemType == 4);
    }

    /**
     * Looks at the previous adapter row: no top gap when it is type 0 or 2. A type 4 row above
     * still yields a gap.
     */
    private boolean isTopDividerNeeded(int position, RecyclerView parent) {
        int itemType = parent.getAdapter().getItemViewType(position - 1);
        if (itemType == 0) {
            return false;
        }
        return itemType != 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The cast requires the list to use a LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();

        int type = layoutManager.getItemViewType(view);
        // Only the bottom is reserved, matching onDraw, which places the drawable directly under
        // the child's bottom margin.
        if (type == 9000
                || type == 9001) {
            outRect.set(0,
                    0,
                    0,
                    divider.getIntrinsicHeight());
            return;
        }

        if (type == 2
                || type == 4) {

            int position = parent.getChildAdapterPosition(view);

            boolean top = isTopDividerNeeded(position, parent);
            boolean bottom = isBottomDividerNeeded(position, parent);
            // Worked example: with a 16px gap, a row needing both gaps gets 16px on top and 48px
            // at the bottom.
            outRect.top = top ? dividerHeight : 0;
            // the tag tells onDraw whether to paint the bottom divider
            if (bottom) {
                // The tag is set in both branches because onDraw unboxes it for every row of type
                // 2 or 4.
                view.setTag(true);
                outRect.bottom = dividerHeight * 3;
            } else {
                view.setTag(false);
                outRect.bottom = 0;
            }
            return;
        }

        // Type 3 always gets a one-gap bottom, which onDraw fills completely with white.
        if (type == 3) {
            outRect.bottom = dividerHeight;
        }

        // Type 1 rows drop their bottom gap when a type 2 or 4 row follows, because that row adds
        // its own top gap (isTopDividerNeeded is true for a type 1 predecessor).
        if (type == 1) {
            int position = parent.getChildAdapterPosition(view);
            int nestType = parent.getAdapter().getItemViewType(position + 1);
            if (nestType == 2
                    || nestType == 4) {
                outRect.bottom = 0;

            } else {
                outRect.bottom = dividerHeight;
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Left and right padding bounds are used only for the platform divider; the white bands
        // span the child's own left to right.
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        final int childCount = parent.getChildCount();
        // Only attached children are visited, so decorations are drawn just for visible rows.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            int type = layoutManager.getItemViewType(child);
            int top;
            int bottom;
            switch (type) {

                case 9000:
                case 9001:
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // Starts below the bottom margin, inside the space reserved by getItemOffsets.
                    top = child.getBottom() + params.bottomMargin;
                    bottom = top + divider.getIntrinsicHeight();
                    if (divider != null) {
                        divider.setBounds(left, top, right, bottom);
                        divider.draw(c);
                    }
                    break;

                case 2:
                case 4:
                    final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                    boolean bottomNeeded = (boolean) child.getTag();

                    if (bottomNeeded) {
                        // 底部分割线
                        top = child.getBottom() + layoutParams.bottomMargin;
                        bottom = top + dividerHeight;
                        // The band is drawn one gap below the child's bottom, so in a 48px
                        // reservation with a 16px gap it covers 16 to 32px, leaving blank space
                        // above and below.
                        c.drawRect(child.getLeft(), bottom, child.getRight(), bottom + dividerHeight, dividerPaint);
                    }
                    break;

                case 3:
                    final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                    int t = child.getBottom() + lp.bottomMargin;
                    int b = t + dividerHeight;
                    c.drawRect(child.getLeft(), t, child.getRight(), b, dividerPaint);
                    break;

                case 6:

                    // getItemOffsets reserves no space for type 6, so this translucent strip
                    // covers whatever lies just above the child.
                    dividerPaint.setColor(0x10000000);
                    c.drawRect(child.getLeft(), child.getTop() - dividerHeight, child.getRight(), child.getTop(), dividerPaint);
                    dividerPaint.setColor(Color.WHITE);

                    break;
            }
        }
    }
}
