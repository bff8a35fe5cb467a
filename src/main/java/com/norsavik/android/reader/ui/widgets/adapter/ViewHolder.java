package com.norsavik.android.reader.ui.widgets.adapter;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
    /**
     * Try to find a view that has already been cached in the view holder.  If that view has not yet been
     * stored then find the view from the containing view and store it in the holder.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T getCachedView(View holderView, int viewId) {
        // This cache takes over the holder view's tag. Any other object stored there makes this
        // cast fail.
        @SuppressWarnings("unchecked")
        SparseArray<View> viewHolder = (SparseArray<View>) holderView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            holderView.setTag(viewHolder);
        }

        View childView = viewHolder.get(viewId);
        if (childView == null) {
            childView = holderView.findViewById(viewId);
            viewHolder.put(viewId, childView);
        }

        // Unchecked: the caller's T must match the view's real type, or the cast fails at the call
        // site.
        return (T) childView;
    }
}
