/*
 * A bound service: clients get it through MusicBinder. onCreate creates and activates a media
 * session, then passes the service to MusicPlayerManager.init. setState is the one path by which
 * playback state reaches the session and the manager's listeners. updateNotification enters or
 * refreshes the foreground notification, leaveForeground exits it, and stopPlayback leaves the
 * foreground and then stops the service.
 */
package com.norsavik.android.core.music;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import java.util.ArrayList;

/**
 * Foreground media service: owns the MediaSession and the notification, publishes playback
 * state. The MediaPlayer itself lives in MusicPlayerManager, which this service registers with.
 */
public class MusicService extends Service {

    private static final String TAG = "MusicService";

    private final MusicBinder binder = new MusicBinder();

    private MediaSessionCompat mediaSession;

    /**
     * Starts as STATE_NONE. getState and getPlaybackState both return this same value.
     */
    private int state = PlaybackStateCompat.STATE_NONE;

    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaSession = new MediaSessionCompat(this, TAG);
        mediaSession.setActive(true);
        // Runs after the session is created and activated, so the manager gets a service whose
        // session already exists.
        MusicPlayerManager.init(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Releases the session before the base class teardown.
        mediaSession.release();
        super.onDestroy();
    }

    public void setActivityClass(Class<?> activityClass) {
        MusicNotification.attachService(this, activityClass);
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    public int getState() {
        return state;
    }

    public int getPlaybackState() {
        return state;
    }

    /**
     * Stores the state, puts it on the media session and tells every song listener.
     */
    public void setState(int state) {
        this.state = state;
        // Every update advertises play, pause, next and previous, with an unknown position and
        // speed 1.0.
        PlaybackStateCompat playbackState = new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                .setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1.0f)
                .build();
        mediaSession.setPlaybackState(playbackState);
        // Iterates over a copy, so a listener that adds or removes listeners while being notified
        // does not change the list being walked.
        for (OnSongChangedListener listener : new ArrayList<>(MusicPlayerManager.getInstance().getListeners())) {
            listener.onPlaybackStateChanged(playbackState);
        }
    }

    public void updateNotification() {
        // Uses the same notification id every time, so each call replaces the shown notification
        // in place.
        startForeground(MusicNotification.NOTIFICATION_ID, MusicNotification.buildNotification());
    }

    public void leaveForeground(boolean removeNotification) {
        stopForeground(removeNotification);
    }

    public void stopPlayback(boolean removeNotification) {
        leaveForeground(removeNotification);
        // removeNotification decides whether the notification disappears when the service stops.
        shutdown();
    }

    public void shutdown() {
        stopSelf();
    }
}
