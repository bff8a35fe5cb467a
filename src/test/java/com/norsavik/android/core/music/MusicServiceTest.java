/*
 * Robolectric tests for the playback stack. MusicService is created directly, its binder is
 * registered for bind requests, and MediaServiceHelper binds to it, so MusicPlayerManager's
 * commands reach that service. A listener registered in setUp collects every song change and
 * playback state. The tests compare those with the service's state, its media session, the player
 * and the foreground notification. ShadowMediaPlayer serves fake media keyed by data source, so
 * each URL must be registered before it is played, and the main looper is idled after each command
 * so its results are in place.
 */
package com.norsavik.android.core.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.media.MediaPlayer;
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
import java.util.concurrent.TimeUnit;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    private Application app;
    private MusicService service;
    /**
     * Playback state codes, in the order the listener received them.
     */
    private final List<Integer> states = new ArrayList<>();
    /**
     * Songs reported through onSongChanged, in order.
     */
    private final List<Song> changed = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CoreSdkApp.Companion.init(app);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // The service is built here so the test holds the very instance that the helper binds to.
        service = Robolectric.buildService(MusicService.class).create().get();
        // After this, Robolectric answers bindService for MusicService with this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), service.onBind(null));
        // a new process: the helper holds no service bound by an earlier test's app
        MediaServiceHelper.getInstance(app).musicService = null;
        MediaServiceHelper.getInstance(app).bindMusicService(Activity.class);
        // The bind completes only when the main looper runs the connection callback, which is why
        // the looper is idled right after binding.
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
        // Both singletons are emptied so the next test does not see this test's service or
        // listener.
        MediaServiceHelper.getInstance(app).musicService = null;
        MusicPlayerManager.getInstance().getListeners().clear();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void boundServiceCarriesThePlayersStateToListeners() {
        // The helper must hold the instance created in setUp, and a start of MusicService must
        // also have been recorded.
        assertSame(service, MediaServiceHelper.getInstance(app).getMusicService());
        assertTrue(shadowOf(app).getAllStartedServices().stream()
                .anyMatch(i -> MusicService.class.getName().equals(i.getComponent().getClassName())));

        // no song chosen yet
        MusicPlayerManager.getInstance().setPlaylist(new MusicPlaylist());
        // Pausing with an empty playlist must still publish exactly one PAUSED state to the
        // listener, the media session and the manager.
        MusicPlayerManager.getInstance().pausePlayer();

        assertEquals(Collections.singletonList(PlaybackStateCompat.STATE_PAUSED), states);
        assertEquals(PlaybackStateCompat.STATE_PAUSED,
                service.getMediaSession().getController().getPlaybackState().getState());
        assertEquals(PlaybackStateCompat.STATE_PAUSED, MusicPlayerManager.getInstance().getPlaybackState());
    }

    @Test
    public void playingASongStartsThePlayerAndShowsItsNotification() {
        String url = "http://host/audio/42.mp3";
        // Registers a 60000 ms fake track with no preparation delay under this URL, so the shadow
        // player can find media for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Song song = new Song();
        song.setId(42);
        song.setTitle("第一章");
        song.setUrl(url);
        MusicPlaylist playlist = new MusicPlaylist();
        playlist.setQueue(new ArrayList<>(Collections.singletonList(song)));

        // Playback starts at index 0. Idling the looper lets preparation, the state change and the
        // notification update run.
        MusicPlayerManager.getInstance().playPlaylist(playlist, 0);
        ShadowLooper.idleMainLooper();

        assertEquals(Collections.singletonList(song), changed);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.getState());
        assertEquals(true, MusicPlayerManager.getInstance().getMediaPlayer().isPlaying());
        // The service's last foreground notification must use the music notification id and show
        // the song title.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(MusicNotification.NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("第一章", notification.extras.getString(Notification.EXTRA_TITLE));
        // while playing, the middle action pauses and shows the pause icon
        Notification.Action middle = notification.actions[1];
        assertEquals(app.getString(R.string.music_pause), middle.title.toString());
        assertEquals(R.drawable.ic_pause, middle.getIcon().getResId());
    }

    /**
     * Builds a queue with ids 100, 101 and so on in argument order, plays it from index 0, and
     * returns the last song. For example, two URLs give ids 100 and 101, and the song with id 101
     * is returned.
     */
    private Song play(String... urls) {
        List<Song> songs = new ArrayList<>();
        for (String url : urls) {
            Song song = new Song();
            song.setId(100 + songs.size());
            song.setUrl(url);
            songs.add(song);
        }
        MusicPlaylist playlist = new MusicPlaylist();
        playlist.setQueue(songs);
        MusicPlayerManager.getInstance().playPlaylist(playlist, 0);
        ShadowLooper.idleMainLooper();
        return songs.get(songs.size() - 1);
    }

    /**
     * The shadow player looks media up by data source, so URLs must be added here before play is
     * called.
     */
    private void addMedia(String url, ShadowMediaPlayer.MediaInfo info) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), info);
    }

    @Test
    public void switchingThePlayModeKeepsTheSongPlaying() {
        addMedia("http://host/audio/1.mp3", new ShadowMediaPlayer.MediaInfo(60000, 0));
        play("http://host/audio/1.mp3");

        // repeat one, the mode after the default
        assertEquals(0, MusicPlayerManager.getInstance().switchPlayMode());

        assertTrue(MusicPlayerManager.getInstance().getMediaPlayer().isPlaying());
        assertTrue(MusicPlayerManager.getInstance().getMediaPlayer().isLooping());
    }

    @Test
    public void aSongThatFailsWhilePlayingGivesWayToTheNext() {
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(60000, 0);
        // The first track raises MEDIA_ERROR_UNKNOWN 1000 ms into playback.
        failing.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        addMedia("http://host/audio/1.mp3", failing);
        addMedia("http://host/audio/2.mp3", new ShadowMediaPlayer.MediaInfo(60000, 0));
        Song next = play("http://host/audio/1.mp3", "http://host/audio/2.mp3");

        // Two seconds of main-looper time carry playback past the 1000 ms error.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // The manager must have moved on to the second song, the one that play returned, and the
        // service must report PLAYING.
        assertSame(next, MusicPlayerManager.getInstance().getCurrentSong());
        assertTrue(MusicPlayerManager.getInstance().getMediaPlayer().isPlaying());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.getState());
    }

    @Test
    public void swipingTheNotificationAwayStopsPlayback() throws Exception {
        addMedia("http://host/audio/1.mp3", new ShadowMediaPlayer.MediaInfo(60000, 0));
        play("http://host/audio/1.mp3");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the notification's delete intent is what swiping it away does. Afterwards the
        // player must stop playing and the service must report PAUSED.
        shadowOf(manager).getNotification(MusicNotification.NOTIFICATION_ID).deleteIntent.send();
        ShadowLooper.idleMainLooper();

        assertFalse(MusicPlayerManager.getInstance().getMediaPlayer().isPlaying());
        assertEquals(PlaybackStateCompat.STATE_PAUSED, service.getState());
    }
}
