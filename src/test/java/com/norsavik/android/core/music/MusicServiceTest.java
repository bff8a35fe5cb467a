package com.norsavik.android.core.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.net.Uri;
import android.support.v4.media.session.PlaybackStateCompat;

import com.norsavik.android.core.CoreSdkApp;
import com.norsavik.android.core.R;
import com.norsavik.android.core.database.bean.MusicPlaylist;
import com.norsavik.android.core.database.bean.Song;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    private Application app;
    private MusicService service;
    private final List<Integer> states = new ArrayList<>();
    private final List<Song> changed = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CoreSdkApp.Companion.init(app);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), service.onBind(null));
        // a new process: the helper holds no service bound by an earlier test's app
        MediaServiceHelper.getInstance(app).musicService = null;
        MediaServiceHelper.getInstance(app).bindMusicService(Activity.class);
        ShadowLooper.idleMainLooper();
        MusicPlayerManager.getInstance().registerListener(new OnSongChangedListener() {
            @Override
            public void onSongChanged(Song song) {
                changed.add(song);
            }

            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                states.add(state.getState());
            }
        });
    }

    @After
    public void tearDown() {
        MediaServiceHelper.getInstance(app).musicService = null;
        MusicPlayerManager.getInstance().getListeners().clear();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void boundServiceCarriesThePlayersStateToListeners() {
        assertSame(service, MediaServiceHelper.getInstance(app).getMusicService());
        assertTrue(shadowOf(app).getAllStartedServices().stream()
                .anyMatch(i -> MusicService.class.getName().equals(i.getComponent().getClassName())));

        MusicPlayerManager.getInstance().pausePlayer();

        assertEquals(Collections.singletonList(PlaybackStateCompat.STATE_PAUSED), states);
        assertEquals(PlaybackStateCompat.STATE_PAUSED,
                service.getMediaSession().getController().getPlaybackState().getState());
        assertEquals(PlaybackStateCompat.STATE_PAUSED, MusicPlayerManager.getInstance().getPlaybackState());
    }

    @Test
    public void playingASongStartsThePlayerAndShowsItsNotification() {
        String url = "http://host/audio/42.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Song song = new Song();
        song.setId(42);
        song.setTitle("第一章");
        song.setUrl(url);
        MusicPlaylist playlist = new MusicPlaylist();
        playlist.setQueue(new ArrayList<>(Collections.singletonList(song)));

        MusicPlayerManager.getInstance().playPlaylist(playlist, 0);
        ShadowLooper.idleMainLooper();

        assertEquals(Collections.singletonList(song), changed);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.getState());
        assertEquals(true, MusicPlayerManager.getInstance().getMediaPlayer().isPlaying());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(MusicNotification.NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("第一章", notification.extras.getString(Notification.EXTRA_TITLE));
        // while playing, the middle action pauses and shows the pause icon
        Notification.Action middle = notification.actions[1];
        assertEquals(app.getString(R.string.music_pause), middle.title.toString());
        assertEquals(R.drawable.ic_pause, middle.getIcon().getResId());
    }
}
