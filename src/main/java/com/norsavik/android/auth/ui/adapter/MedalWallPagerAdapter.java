/*
 * Pager adapter whose pages are ready-made MedalWallView objects kept in a list. Each page's key
 * object is the view itself, so instantiateItem attaches it and returns it, and isViewFromObject
 * compares by identity. addMedalView and removeMedalView change the list and call
 * notifyDataSetChanged. getItemPosition then gives each page its new index.
 */
package com.norsavik.android.auth.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.norsavik.android.auth.ui.widgets.MedalWallView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的勋章墙适配器
 */
public class MedalWallPagerAdapter extends PagerAdapter {

    private List<MedalWallView> list = new ArrayList<>();

    /**
     * 增加勋章 并刷新
     *
     * @param view
     */
    public void addMedalView(MedalWallView view) {
        list.add(view);
        notifyDataSetChanged();
    }

    /**
     * 移出勋章 并刷新
     *
     * @param view
     */
    public void removeMedalView(MedalWallView view) {
        list.remove(view);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //销毁当前view
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Example: after the middle of three views is removed, the last one reports index 1. The
        // removed view is not found (-1), so it gets POSITION_NONE and the pager drops it.
        int index = list.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //添加当前view
        container.addView(list.get(position));
        return list.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        //判断从对象中创建的view是否是当前要实例化的view
        return view == object;
    }
}
