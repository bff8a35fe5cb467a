/*
 * Drives an audio book, content 301 with three chapters on the test server, from its detail route
 * through the shelf, chapter download, the player and the downloaded and downloading lists. Static
 * helpers open the detail, choose chapters, confirm the download dialog and tap the player
 * notification; every download wait runs the started services on each poll so the download work
 * advances. The music player, its service helper and its notification manager are singletons that
 * outlive each test's app, so setUp clears their service and manager fields before a test and
 * tearDown drops the player's listeners and restores the animation scale after it.
 */
package com.norsavik.android.sfreader.ui;

import static com.norsavik.android.sfreader.ui.ContentPagesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.norsavik.android.core.database.SongDao;
import com.norsavik.android.core.database.bean.Song;
import com.norsavik.android.core.music.AudioDownloadManager;
import com.norsavik.android.core.music.MediaServiceHelper;
import com.norsavik.android.core.music.MusicNotification;
import com.norsavik.android.core.music.MusicPlayerManager;
import com.norsavik.android.libarch.arouter.ARouterUtils;
import com.norsavik.android.libnet.http.HttpUtils;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ui.media.DownloadingActivity;
import com.norsavik.android.sfreader.ui.media.MediaPlayerActivity;
import com.norsavik.android.sfreader.ui.media.PlayerDiscFragment;
import com.norsavik.android.testing.AppDriver;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.util.DataSource;

/**
 * The audio book from its route: its detail with the chapters to download, the player, and the downloaded list.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioJobsTest {

    /**
     * Counts only attached child views, so it matches the list size only while every row is laid
     * out on screen.
     */
    static int rows(Activity activity, int id) {
        return ((RecyclerView) activity.findViewById(id)).getChildCount();
    }

    @Before
    public void setUp() {
        // each test's app is a new process: the player binds its service anew and posts to the new app's notifications
        MusicPlayerManager.getInstance().setService(null);
        // Cleared by reflection so the helper binds to the new app's service rather than holding
        // the previous test's.
        ReflectionHelpers.setField(MediaServiceHelper.getInstance(RuntimeEnvironment.getApplication()), "musicService", null);
        // A static field: once null, the notification code no longer holds the previous app's
        // manager.
        ReflectionHelpers.setStaticField(MusicNotification.class, "notificationManager", null);
    }

    @After
    public void tearDown() {
        // the player outlives the test's app: its listeners (the disc pages) go, and animations are back on
        MusicPlayerManager.getInstance().getListeners().clear();
        // The duration scale is process-wide; a test that set it to 0 would otherwise leave every
        // later test with animations ending at once.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ReflectionHelpers.ClassParameter.from(float.class, 1f));
    }

    /**
     * Joins the row's title and count with one space, e.g. "有声党课 已下载3章节" for the first album in
     * the downloaded list.
     */
    static String rowText(RecyclerView list, int row) {
        View item = list.getChildAt(row);
        return ((TextView) item.findViewById(R.id.title)).getText() + " " + ((TextView) item.findViewById(R.id.count)).getText();
    }

    /**
     * Signs in, routes to content 301 by the path for (1, 2), and waits until the name shows and
     * the adapter holds all three chapters; callers count on both being loaded.
     */
    static Activity audioDetail(AppDriver driver) {
        ContentPagesTest.signIn();
        ARouterUtils.INSTANCE.navigateToContent(ARouterUtils.INSTANCE.getPathByContentTypeExtended(1, 2), "301", "有声党课", 0);
        Activity detail = driver.next();
        AppDriver.idleUntil(() -> text(detail, R.id.audio_name).length() > 0 && ((RecyclerView) detail.findViewById(R.id.audio_chapters)).getAdapter().getItemCount() == 3);
        return detail;
    }

    /** Confirms the chosen chapters in the dialog; the downloading list opens. */
    static Activity confirmDownload(AppDriver driver, Activity detail) {
        // Expects chapters to be chosen already; the dialog's confirm starts the downloads and the
        // downloading list opens.
        detail.findViewById(R.id.audio_download_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        Activity downloading = driver.next();
        assertTrue(downloading instanceof DownloadingActivity);
        return downloading;
    }

    static void downloadAll(AppDriver driver, Activity detail) {
        // Download mode has to be on before the range selector is used.
        detail.findViewById(R.id.audio_download).performClick();
        // 选集 → 全部, the first range chosen
        detail.findViewById(R.id.audio_select_range).performClick();
        ((GridView) shadowOf(driver.app).getLatestPopupWindow().getContentView().findViewById(R.id.download_selector))
                .performItemClick(null, 0, 0);
        // The selector's label confirms that item 0 chose the whole album.
        assertEquals("全部", text(detail, R.id.audio_select_range));
        confirmDownload(driver, detail);
        // Each poll runs the started services and ends once all three chapters of album 301 are
        // stored as downloaded.
        AppDriver.idleUntil(() -> {
            driver.runStartedServices();
            return AudioDownloadManager.getInstance().getDownloadedSongs(301).size() == 3;
        });
    }

    /** Taps an action of the player's notification (0 previous, 1 play or pause, 2 next) once its middle one reads middle. */
    static void tapNotification(AppDriver driver, int action, int middle) throws Exception {
        // The notifications are posted to this test app's manager, read through its shadow.
        ShadowNotificationManager manager = shadowOf((NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Waits until the notification exists and its middle action has the expected title, so the
        // tap hits the state the caller meant: middle music_pause means playing, and action 1 then
        // pauses.
        AppDriver.idleUntil(() -> manager.getNotification(MusicNotification.NOTIFICATION_ID) != null && manager
                .getNotification(MusicNotification.NOTIFICATION_ID).actions[1].title.toString().equals(driver.app.getString(middle)));
        // Sending the action's PendingIntent has the same effect as the user tapping it.
        manager.getNotification(MusicNotification.NOTIFICATION_ID).actions[action].actionIntent.send();
    }

    @Test
    public void anAudioBookShowsItsChaptersGoesToTheShelfAndDownloadsTheChosenChapters() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity detail = audioDetail(driver);
            assertEquals("有声党课", text(detail, R.id.audio_name));
            // Adding to the shelf finishes asynchronously, so the test waits for the button label
            // to change.
            detail.findViewById(R.id.audio_add_shelf).performClick();
            AppDriver.idleUntil(() -> text(detail, R.id.audio_add_shelf).equals(detail.getString(R.string.audio_in_shelf)));
            assertEquals(detail.getString(R.string.audio_in_shelf), text(detail, R.id.audio_add_shelf));

            // the first and the third chapter chosen (scrolled to): a tap chooses, only the confirm asks
            detail.findViewById(R.id.audio_download).performClick();
            // Idling lays out the chapter rows in download mode before view holders are looked up.
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView chapters = detail.findViewById(R.id.audio_chapters);
            chapters.findViewHolderForAdapterPosition(0).itemView.performClick();
            // Position 2 may be off screen; scrolling and idling give it a view holder to click.
            chapters.scrollToPosition(2);
            shadowOf(Looper.getMainLooper()).idle();
            chapters.findViewHolderForAdapterPosition(2).itemView.performClick();
            // No dialog yet: choosing chapters alone must not ask.
            assertNull(ShadowDialog.getLatestDialog());
            confirmDownload(driver, detail);
            // Two chapters were chosen, so two downloaded songs end the wait.
            AppDriver.idleUntil(() -> {
                driver.runStartedServices();
                return AudioDownloadManager.getInstance().getDownloadedSongs(301).size() == 2;
            });
            List<Song> songs = AudioDownloadManager.getInstance().getDownloadedSongs(301);
            // The stored songs come back in chapter order: the first and the third.
            assertEquals(Arrays.asList("第一讲 党的性质", "第三讲 党的纪律"), songs.stream().map(Song::getTitle).collect(Collectors.toList()));
            for (Song song : songs) {
                // Each downloaded file must have content, so the bytes came from the server and
                // not just a record.
                assertTrue(new File(song.getDownloadPath(driver.app)).length() > 0);
            }
            // opened again, the detail knows the book is on the shelf, and a chapter tapped plays
            Activity again = audioDetail(driver);
            assertEquals(detail.getString(R.string.audio_in_shelf), text(again, R.id.audio_add_shelf));
            // Lets the chapter list lay out so getChildAt(0) has a row.
            shadowOf(Looper.getMainLooper()).idle();
            ((RecyclerView) again.findViewById(R.id.audio_chapters)).getChildAt(0).performClick();
            assertTrue(driver.next() instanceof MediaPlayerActivity);
            assertEquals("第一讲 党的性质", MusicPlayerManager.getInstance().getCurrentSong().getTitle());
        }
    }

    @Test
    public void thePlayerPlaysTheAlbumSkipsBothWaysPausesAndOpensTheDetail() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // animations off, as the developer option does: the discs turn without end
            ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ReflectionHelpers.ClassParameter.from(float.class, 0f));
            // ShadowMediaPlayer prepares only sources registered with addMediaInfo; each chapter
            // URL gets 60000 ms and no preparation delay.
            for (int i = 1; i <= 3; i++) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(driver.app,
                        Uri.parse(HttpUtils.norsavik_url + "static/audio-301-" + i + ".mp3")), new ShadowMediaPlayer.MediaInfo(60000, 0));
            }
            Activity detail = audioDetail(driver);
            detail.findViewById(R.id.audio_play).performClick();
            Activity player = driver.next();
            assertTrue(player instanceof MediaPlayerActivity);
            // Playback starts asynchronously after the player opens.
            AppDriver.idleUntil(() -> MusicPlayerManager.getInstance().isPlaying());
            assertEquals("第一讲 党的性质", text(player, R.id.player_song_title));
            // the discs show the album's cover, none the empty page the pager started with
            for (Fragment disc : ((FragmentActivity) player).getSupportFragmentManager().getFragments()) {
                if (disc instanceof PlayerDiscFragment) {
                    // Each disc page must carry the album cover URL under "imgurl".
                    assertEquals(HttpUtils.norsavik_url + "static/audio-301.png", disc.getArguments().getString("imgurl"));
                }
            }

            player.findViewById(R.id.player_next).performClick();
            // Skipping is asynchronous, so the title is awaited before being asserted.
            AppDriver.idleUntil(() -> text(player, R.id.player_song_title).equals("第二讲 党的宗旨"));
            assertEquals("第二讲 党的宗旨", text(player, R.id.player_song_title));
            player.findViewById(R.id.player_play).performClick();
            // Pausing is checked at once, unlike skipping, which is awaited.
            assertTrue(!MusicPlayerManager.getInstance().isPlaying());
            // Previous from the second chapter goes back to the first and plays again.
            player.findViewById(R.id.player_previous).performClick();
            AppDriver.idleUntil(() -> MusicPlayerManager.getInstance().isPlaying());
            assertEquals("第一讲 党的性质", text(player, R.id.player_song_title));

            // the same through the notification: pause, resume, next, previous
            tapNotification(driver, 1, R.string.music_pause);
            AppDriver.idleUntil(() -> !MusicPlayerManager.getInstance().isPlaying());
            // Now the middle action reads play, and tapping it resumes.
            tapNotification(driver, 1, R.string.music_play);
            AppDriver.idleUntil(() -> MusicPlayerManager.getInstance().isPlaying());
            // Action 2 is next, taken while playing.
            tapNotification(driver, 2, R.string.music_pause);
            AppDriver.idleUntil(() -> text(player, R.id.player_song_title).equals("第二讲 党的宗旨"));
            // Action 0 is previous; playback must still be running afterwards.
            tapNotification(driver, 0, R.string.music_pause);
            AppDriver.idleUntil(() -> text(player, R.id.player_song_title).equals("第一讲 党的性质"));
            assertTrue(MusicPlayerManager.getInstance().isPlaying());

            player.findViewById(R.id.player_menu).performClick();
            PopupWindow menu = shadowOf(driver.app).getLatestPopupWindow();
            menu.getContentView().findViewById(R.id.player_setting_detail).performClick();
            // The menu's detail entry reopens the content with id 301 in its intent.
            assertEquals("301", driver.next().getIntent().getStringExtra("content_id"));
        }
    }

    @Test
    public void theDownloadedAlbumOpensItsChaptersAndIsDeleted() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // a chapter of another album, downloaded before
            Song earlier = new Song();
            earlier.setId(901);
            earlier.setAlbumId(9);
            earlier.setAlbumName("党史故事");
            earlier.setDownload(1);
            new SongDao().saveSong(earlier);
            Activity detail = audioDetail(driver);
            // Downloads all three chapters of album 301 before the list is opened.
            downloadAll(driver, detail);
            detail.findViewById(R.id.audio_download).performClick();
            // In download mode the downloaded entry opens the list of finished albums.
            detail.findViewById(R.id.audio_downloaded).performClick();
            Activity complete = driver.next();
            // Two rows: album 301 and the earlier album 9.
            AppDriver.idleUntil(() -> rows(complete, R.id.recycler_view) == 2);
            RecyclerView list = complete.findViewById(R.id.recycler_view);
            // each album counts its own chapters
            assertEquals("有声党课 已下载3章节", rowText(list, 0));
            assertEquals("党史故事 已下载1章节", rowText(list, 1));
            list.getChildAt(0).performClick();
            Activity chapters = driver.next();
            AppDriver.idleUntil(() -> rows(chapters, R.id.recycler_view) == 3);
            assertEquals("有声党课", text(chapters, R.id.title));
            // a downloaded chapter plays from its file: the player knows that file and not the address
            Song first = AudioDownloadManager.getInstance().getDownloadedSongs(301).get(0);
            // Only the file's URI is registered, not the chapter URL, so playback succeeds only if
            // the player opens the local file.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(driver.app, Uri.fromFile(new File(first.getPath()))),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
            ((RecyclerView) chapters.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
            assertTrue(driver.next() instanceof MediaPlayerActivity);
            // Checks the media player itself rather than the manager's own flag.
            AppDriver.idleUntil(() -> MusicPlayerManager.getInstance().getMediaPlayer().isPlaying());
            assertEquals(first, MusicPlayerManager.getInstance().getCurrentSong());

            // A long press on the first album asks to delete it; confirming leaves one row and no
            // downloaded songs for album 301.
            list.getChildAt(0).performLongClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
            AppDriver.idleUntil(() -> rows(complete, R.id.recycler_view) == 1);
            assertEquals(0, AudioDownloadManager.getInstance().getDownloadedSongs(301).size());
        }
    }

    @Test
    public void failedDownloadsWaitInTheDownloadingListAndStartAgain() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // Removing the album's files from the server store makes every chapter download fail;
            // the same objects are added back later.
            List<JsonObject> files = driver.server.store().table("files");
            List<JsonObject> audio = files.stream().filter(f -> f.get("path").getAsString().startsWith("static/audio-301"))
                    .collect(Collectors.toList());
            files.removeAll(audio);
            Activity detail = audioDetail(driver);
            detail.findViewById(R.id.audio_download).performClick();
            detail.findViewById(R.id.audio_select_all).performClick();
            Activity downloading = confirmDownload(driver, detail);
            AppDriver.idleUntil(() -> {
                driver.runStartedServices();
                // Waits for all three tasks with the first and last failed; the middle one is
                // asserted right after.
                LongSparseArray<BaseDownloadTask> tasks = AudioDownloadManager.getInstance().getDownloadTasks();
                return tasks.size() == 3 && tasks.valueAt(0).getStatus() == FileDownloadStatus.error
                        && tasks.valueAt(2).getStatus() == FileDownloadStatus.error;
            });
            assertEquals(FileDownloadStatus.error, AudioDownloadManager.getInstance().getDownloadTasks().valueAt(1).getStatus());
            assertEquals(3, rows(downloading, R.id.recycler_view));
            // Failed downloads must not create a downloaded album.
            assertEquals(0, AudioDownloadManager.getInstance().getAlbums().size());

            // the first paused, then its file is there: tapped again, it leaves the list
            RecyclerView list = downloading.findViewById(R.id.recycler_view);
            list.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Tag 0 of the task holds its Song, whose download path is where the file is written
            // by hand below.
            File first = new File(((Song) AudioDownloadManager.getInstance().getDownloadTasks().valueAt(0).getTag(0)).getDownloadPath(driver.app));
            first.getParentFile().mkdirs();
            // A single byte at that path is enough for the second tap to find the chapter's file.
            Files.write(first.toPath(), new byte[]{1});
            list.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Only the first row leaves; the other two failed chapters stay.
            assertEquals(2, rows(downloading, R.id.recycler_view));

            // With the files restored, the start button runs the two remaining downloads.
            files.addAll(audio);
            downloading.findViewById(R.id.download_start).performClick();
            AppDriver.idleUntil(() -> {
                driver.runStartedServices();
                return rows(downloading, R.id.recycler_view) == 0;
            });
            assertEquals(0, rows(downloading, R.id.recycler_view));
            // The album ends with three songs, counting the one whose file was written by hand.
            assertEquals(3, AudioDownloadManager.getInstance().getAlbums().get(0).getSongCount());
        }
    }
}
