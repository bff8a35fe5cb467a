/*
 * Feeds a pager one PlayerDiscFragment per song, each built from the song's cover URL. It starts
 * with one empty Song so the pager has a page before setSongs is called. setSongs keeps the
 * caller's list itself. Because every page reports POSITION_NONE, the pager rebuilds all its
 * fragments on each change.
 */
package com.norsavik.android.sfreader.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.norsavik.android.core.database.bean.Song;
import com.norsavik.android.sfreader.ui.media.PlayerDiscFragment;

import java.util.ArrayList;
import java.util.List;

public class PlayDiscFragmentAdapter extends FragmentStatePagerAdapter {

    private List<Song> songs;

    public PlayDiscFragmentAdapter(FragmentManager fm) {
        super(fm);
        songs = new ArrayList<>();
        songs.add(new Song());
    }

    public void setSongs(List<Song> data) {
        songs = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return PlayerDiscFragment.newInstance(songs.get(position).getCoverUrl());
    }

}
