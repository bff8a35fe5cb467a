/*
 * Shows a fixed list of ready-made views as ViewPager pages, one view per position. Each page's
 * key object is the view itself. The view is added to the container when the pager asks for the
 * page and removed when the pager drops it.
 */
package com.norsavik.android.sfreader.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Pages made of the given views, one each.
 */
public class SimplePageAdapter extends PagerAdapter {

    private final ArrayList<View> pageViews;

    public SimplePageAdapter(ArrayList<View> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This match holds because instantiateItem returns the same view it adds.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is always one of the list's views, because instantiateItem only ever returns
        // those.
        container.removeView((View) object);
    }
}
