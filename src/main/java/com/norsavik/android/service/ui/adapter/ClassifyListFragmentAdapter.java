/*
 * Supplies one ClassifyListFragment per category entry to a pager, each created with the shared
 * source tag and titled by the entry's name. setBeans must run before the pager asks for the
 * count, because getCount reads the list directly and setBeans triggers no refresh.
 */
package com.norsavik.android.service.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.norsavik.android.service.model.bean.ClassifyBookBean;
import com.norsavik.android.service.ui.classify.ClassifyListFragment;

import java.util.ArrayList;

public class ClassifyListFragmentAdapter extends FragmentStatePagerAdapter {
    ArrayList<ClassifyBookBean> beans;
    String from;

    public ClassifyListFragmentAdapter(FragmentManager fm, String from) {
        super(fm);
        this.from = from;
    }

    public void setBeans(ArrayList<ClassifyBookBean> beans) {
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a fresh fragment for the entry, including when the pager recreates a
        // page it had destroyed.
        return ClassifyListFragment.newInstance(beans.get(position),from);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return beans.get(position).name;
    }
}
