/*
 * Pager adapter that supplies one RankListFragment per title. getItem creates each fragment lazily
 * and caches it in a SparseArray keyed by position, and getFragments exposes that cache. The page
 * count follows the titles list that was passed in, which is held as is and not copied.
 */
package com.norsavik.android.auth.ui.adapter;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norsavik.android.auth.ui.honor.RankListFragment;

import java.util.List;

public class RankListPagerAdapter extends FragmentPagerAdapter {

    private List<String> titles;

    private SparseArray<Fragment> fragments;

    public RankListPagerAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        fragments = new SparseArray<>();
        this.titles = titles;
    }

    public SparseArray<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            // The fragment receives its position both as an int and as the string form of that
            // int.
            fragment = RankListFragment.newInstance(position, String.valueOf(position));
            fragments.put(position, fragment);
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Because no page keeps its position, every notifyDataSetChanged makes the pager take down all
     * current pages and add them again.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // 设置 POSITION_NONE 会走 destroyItem 重新创建 item
        return POSITION_NONE;
    }

}
