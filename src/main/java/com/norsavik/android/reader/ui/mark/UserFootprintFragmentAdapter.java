/*
 * Supplies the four footprint tabs to the ViewPager. Titles come from string resources in book,
 * text, file and video order. Each position gets a UserFootprintFragment that is created on first
 * request and kept for reuse.
 */
package com.norsavik.android.reader.ui.mark;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norsavik.android.reader.R;

public class UserFootprintFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Has exactly four entries, so getCount returns 4 and positions run from 0 to 3.
     */
    private final String[] titles;
    private Fragment bookFragment;
    private Fragment textFragment;
    private Fragment videoFragment;
    private Fragment fileFragment;
    public UserFootprintFragmentAdapter(Context context,FragmentManager fm) {
        super(fm);
        this.titles = new String[]{context.getString(R.string.footprint_tab_book), context.getString(R.string.footprint_tab_text),
                context.getString(R.string.footprint_tab_file), context.getString(R.string.footprint_tab_video)};
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position){
            case 0:
                // Each fragment is created once, on first request, and cached in its field, so
                // repeated getItem calls for a position return the same instance.
                if (bookFragment == null){
                    bookFragment = UserFootprintFragment.newInstance(0);
                }
                fragment = bookFragment;
                break;
            case 1:
                if (textFragment == null){
                    textFragment = UserFootprintFragment.newInstance(1);
                }
                fragment = textFragment;
                break;
            case 2:
                if (fileFragment == null){
                    // The file tab passes index 2, which newInstance maps to type 4; the video tab
                    // below passes 3, which maps to type 3.
                    fileFragment = UserFootprintFragment.newInstance(2);
                }
                fragment = fileFragment;
                break;
            case 3:
                if (videoFragment == null){
                    videoFragment = UserFootprintFragment.newInstance(3);
                }
                fragment = videoFragment;
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position){
        // An out-of-range position returns an empty title instead of indexing past the array.
        if (position < 0 || position >= titles.length) {
            return "";
        }
        return titles[position];
    }

}
