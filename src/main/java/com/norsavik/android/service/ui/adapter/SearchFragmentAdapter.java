/*
 * Backs a four-tab search pager whose tab titles come from string resources read once in the
 * constructor. Each tab's SearchFragment is created lazily for its position with the shared source
 * tag and held in a field. Later calls for the same position return that same instance.
 */
package com.norsavik.android.service.ui.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norsavik.android.service.R;
import com.norsavik.android.service.ui.search.SearchFragment;

public class SearchFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Its length sets the page count, so the titles and the getItem cases must stay in step.
     */
    private final String[] tabTitles;

    private Fragment bookFragment; // 书
    private Fragment textFragment; // 图文
    private Fragment fileFragment;
    private Fragment videoFragment; // 视频
    /**
     * Source tag passed to each SearchFragment as it is created.
     */
    private String from;

    public SearchFragmentAdapter(Context context, FragmentManager fm, String from) {
        super(fm);
        this.from = from;
        this.tabTitles = new String[]{context.getString(R.string.search_tab_book), context.getString(R.string.search_tab_text),
                context.getString(R.string.search_tab_file), context.getString(R.string.search_tab_video)};
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 3 each map to newInstance with the same index; any other position returns
        // null.
        switch (position) {
            case 0:
                if (bookFragment == null) {
                    bookFragment = SearchFragment.Companion.newInstance(0, from);
                }
                return bookFragment;
            case 1:
                if (textFragment == null) {
                    textFragment = SearchFragment.Companion.newInstance(1, from);
                }
                return textFragment;
            case 2:
                if (fileFragment == null) {
                    fileFragment = SearchFragment.Companion.newInstance(2, from);
                }
                return fileFragment;
            case 3:
                if (videoFragment == null) {
                    videoFragment = SearchFragment.Companion.newInstance(3, from);
                }
                return videoFragment;
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Out-of-range positions get an empty title rather than an exception.
        if (position < 0 || position >= tabTitles.length) {
            return "";
        } else {
            return tabTitles[position];
        }
    }
}
