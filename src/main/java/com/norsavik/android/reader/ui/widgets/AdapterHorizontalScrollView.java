/*
 * Renders every item of a list adapter as a child of the scroll view's single container, and
 * highlights one item at a time while scrolling it to the horizontal middle of the screen.
 * setAdapter fills the container through populate. setCenter then uses currentIndex to restore the
 * previously highlighted item before marking the new one.
 */
package com.norsavik.android.reader.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.norsavik.android.reader.ui.widgets.adapter.BaseListArrayAdapter;

public class AdapterHorizontalScrollView extends HorizontalScrollView {
    Context context;
    int currentIndex = 0;

    /**
     * Throws if the scroll view has no child, and returns early on a null adapter, leaving
     * existing children in place. The container is emptied first and each item view is created
     * fresh with no convertView, so repeated calls replace the items rather than append to them.
     */
    private void populate( BaseListArrayAdapter mAdapter ) throws Exception {
        if ( getChildCount() == 0) {// 如果没有子view 直接抛异常
            throw new Exception("AdapterHorizontalScrollview must have one child");
        }
        if ( mAdapter == null ) {
            return;
        }
        ViewGroup parent = (ViewGroup) getChildAt(0);
        parent.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            parent.addView(mAdapter.getView(i, null, parent));
        }
    }

    // 手动设置Adapter
    public void setAdapter(Context context, BaseListArrayAdapter mAdapter) {
        // Exceptions from populate are only printed, so a missing container leaves the view empty
        // instead of crashing.
        try {
            populate(mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCenter(int position) {
        ViewGroup parent = (ViewGroup) getChildAt(0);
        View originalSelectedView = parent.getChildAt(currentIndex);
        originalSelectedView.setBackgroundColor(Color.parseColor("#64CBD8"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 5, 5, 5);
        originalSelectedView.setLayoutParams(params);

        // 将选中的View 居中显示
        View localView = parent.getChildAt(position);
        localView.setBackgroundColor(Color.RED);
        // Requires the context given to the constructor to be an Activity.
        int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        // Puts the item's centre at the screen's centre: left 600, width 100 and screen 1080 give
        // 600 - 540 + 50 = 110.
        this.smoothScrollTo(localView.getLeft() - width / 2 + localView.getWidth() / 2, 0);
        currentIndex = position;
    }

    public AdapterHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setSmoothScrollingEnabled(true);
    }
}
