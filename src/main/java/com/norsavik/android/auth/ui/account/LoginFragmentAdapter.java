/*
 * Supplies a two-page pager with the login fragments and their tab titles. Titles come from string
 * resources through the application context, and the page count follows the title array, so adding
 * a page means adding both a title and a getItem case.
 */
package com.norsavik.android.auth.ui.account;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norsavik.android.auth.AuthApp;
import com.norsavik.android.auth.R;

public class LoginFragmentAdapter extends FragmentPagerAdapter {
    /**
     * This field initializer runs before the constructor body, so the application instance must
     * already be available when the adapter is created.
     */
    private final String[] titles = {
            getString(R.string.login_title),
            getString(R.string.login_second_title)
    };

    private LoginAccountFragment accountFragment;

    private LoginNoAccountFragment noAccountFragment;

    //直接获取资源文件中的字符串
    public  String getString(@StringRes int resId){
        Context context = AuthApp.Companion.requireInstance().getContext();
        return context.getString(resId);
    }

    public LoginFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Each fragment is created on first request, and the same instance is returned afterwards;
        // positions other than 0 and 1 return null.
        switch (position){
            case 0:
                if(null == accountFragment)
                {
                    accountFragment = LoginAccountFragment.newInstance();
                }
                return accountFragment;
            case 1:
                if(null == noAccountFragment)
                {
                    noAccountFragment = LoginNoAccountFragment.newInstance();
                }
                return noAccountFragment;
            default:
                break;
        }
        return null ;
    }
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (position < 0 || position >= titles.length) {
            return "";
        }
        return titles[position];
    }
}
