/*
 * Supplies one check-in fragment per title to a pager, each built from its page index and the
 * shared meeting id; the page count follows the titles list.
 */
package com.norsavik.android.branch.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norsavik.android.branch.ui.meeting.PartyCheckinsFragment;

import java.util.ArrayList;

public class PartyCheckinsFragmentAdapter extends FragmentPagerAdapter {
  private ArrayList<String> titles;
  private long meetingId;

  public PartyCheckinsFragmentAdapter(FragmentManager fm) {
    super(fm);
    titles = new ArrayList<>();
  }

  /**
   * Set this before pages are first built, because getItem reads it only when it creates a
   * fragment, and FragmentPagerAdapter reuses fragments it has already made.
   */
  public void setMeetingId(long meetingId) {
    this.meetingId = meetingId;
  }

  public void setTitles(ArrayList<String> titles) {
    this.titles = titles;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return titles.size();
  }

  @Override
  public Fragment getItem(int i) {
    return PartyCheckinsFragment.newInstance(i, meetingId);
  }

  @Override
  public CharSequence getPageTitle(int position) {
    // A null entry falls back to the base title.
    if (titles.get(position) != null) {
      return titles.get(position);
    }
    return super.getPageTitle(position);
  }
}
