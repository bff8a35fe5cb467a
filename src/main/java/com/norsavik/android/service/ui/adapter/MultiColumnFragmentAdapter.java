/*
 * Pages one SingleColumnFragment per column, built from the column id and titled by the column's
 * name. setColumns replaces the list and refreshes the pager. The id-based item ids together with
 * POSITION_NONE let columns that move keep their cached fragments.
 */
package com.norsavik.android.service.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norsavik.android.service.model.bean.ColumnBean;
import com.norsavik.android.service.ui.study.SingleColumnFragment;

import java.util.ArrayList;
import java.util.List;

public class MultiColumnFragmentAdapter extends FragmentPagerAdapter {

    private List<ColumnBean> columns = new ArrayList<>();

    public MultiColumnFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Returns null for any position outside the list instead of throwing.
     */
    public ColumnBean getColumn(int position) {
        if (position >= 0 && position < columns.size()) {
            return columns.get(position);
        }
        return null;
    }

    /**
     * Keeps the given list itself, not a copy, so the caller's later changes show through.
     */
    public void setColumns(List<ColumnBean> been) {
        columns = been;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return columns.size();
    }

    @Override
    public Fragment getItem(int position) {
        return SingleColumnFragment.newInstance(columns.get(position).getId());
    }

    @Override
    public long getItemId(int position) {
        return columns.get(position).getId();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed on notifyDataSetChanged, so the pager rebuilds all pages
        // after setColumns.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (columns.get(position) != null) {
            return columns.get(position).getName();
        }
        return super.getPageTitle(position);
    }

}
