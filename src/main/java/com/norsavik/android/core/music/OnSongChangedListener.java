/*
 * Receives notice of a newly loaded song and of playback state changes.
 */
package com.norsavik.android.core.music;

import android.support.v4.media.session.PlaybackStateCompat;

import com.norsavik.android.core.database.bean.Song;

public interface OnSongChangedListener {
    void onSongChanged(Song song);
    void onPlaybackStateChanged(PlaybackStateCompat state);
}
