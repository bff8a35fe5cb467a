/*
 * Pages one ServiceListFragment per service app, titled by the app's name. setApps only stores the
 * list without refreshing, so it must be called before the pager is attached, because getCount
 * reads the list directly.
 */
package com.norsavik.android.service.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.norsavik.android.service.model.bean.ServiceAppBean;
import com.norsavik.android.service.ui.service.ServiceListFragment;

import java.util.ArrayList;

public class ServiceListFragmentAdapter extends FragmentStatePagerAdapter {
    ArrayList<ServiceAppBean> apps;
    public ServiceListFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setApps(ArrayList<ServiceAppBean> apps) {
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter may call this again for a page after destroying it, so each
        // call builds a new fragment from the app.
        return ServiceListFragment.newInstance(apps.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return apps.get(position).getName();
    }
}
