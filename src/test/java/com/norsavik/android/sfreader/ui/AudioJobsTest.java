package com.norsavik.android.sfreader.ui;

import static com.norsavik.android.sfreader.ui.ContentPagesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.net.Uri;
import android.util.LongSparseArray;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.norsavik.android.core.database.bean.Album;
import com.norsavik.android.core.music.AudioDownloadManager;
import com.norsavik.android.core.music.MusicPlayerManager;
import com.norsavik.android.core.music.MusicService;
import com.norsavik.android.libarch.arouter.ARouterUtils;
import com.norsavik.android.libnet.http.HttpUtils;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ui.media.MediaPlayerActivity;
import com.norsavik.android.testing.AppDriver;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.util.DataSource;

/**
 * The audio book from its route: its detail with the chapters to download, the player, and the downloaded list.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioJobsTest {

    static int rows(Activity activity, int id) {
        return ((RecyclerView) activity.findViewById(id)).getChildCount();
    }

    @After
    public void tearDown() {
        // the player outlives the test's app: its listeners (the disc pages) go, and animations are back on
        MusicPlayerManager.getInstance().getListeners().clear();
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ReflectionHelpers.ClassParameter.from(float.class, 1f));
    }

    static Activity audioDetail(AppDriver driver) {
        ContentPagesTest.signIn();
        ARouterUtils.INSTANCE.navigateToContent(ARouterUtils.INSTANCE.getPathByContentTypeExtended(1, 2), "301", "有声党课", 0);
        Activity detail = driver.next();
        AppDriver.idleUntil(() -> text(detail, R.id.audio_name).length() > 0 && ((RecyclerView) detail.findViewById(R.id.audio_chapters)).getAdapter().getItemCount() == 3);
        return detail;
    }

    static void bindMusicService(AppDriver driver) {
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(driver.app).setComponentNameAndServiceForBindService(
                new ComponentName(driver.app, MusicService.class), service.onBind(null));
    }

    static void downloadAll(AppDriver driver, Activity detail) {
        detail.findViewById(R.id.audio_download).performClick();
        detail.findViewById(R.id.audio_select_all).performClick();
        detail.findViewById(R.id.audio_download_confirm).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_confirm).performClick();
        AppDriver.idleUntil(() -> {
            driver.runStartedServices();
            List<Album> albums = AudioDownloadManager.getInstance().getAlbums();
            return albums.size() == 1 && albums.get(0).getSongCount() == 3;
        });
        assertEquals(1, AudioDownloadManager.getInstance().getAlbums().size());
    }

    @Test
    public void anAudioBookShowsItsChaptersGoesToTheShelfAndDownloadsTheChosenChapters() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity detail = audioDetail(driver);
            assertEquals("有声党课", text(detail, R.id.audio_name));
            detail.findViewById(R.id.audio_add_shelf).performClick();
            AppDriver.idleUntil(() -> text(detail, R.id.audio_add_shelf).equals(detail.getString(R.string.audio_in_shelf)));
            assertEquals(detail.getString(R.string.audio_in_shelf), text(detail, R.id.audio_add_shelf));

            downloadAll(driver, detail);
            assertEquals("有声党课", AudioDownloadManager.getInstance().getAlbums().get(0).getTitle());
        }
    }

    @Test
    public void thePlayerPlaysTheAlbumSkipsBothWaysPausesAndOpensTheDetail() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // animations off, as the developer option does: the discs turn without end
            ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ReflectionHelpers.ClassParameter.from(float.class, 0f));
            bindMusicService(driver);
            for (int i = 1; i <= 3; i++) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(driver.app,
                        Uri.parse(HttpUtils.norsavik_url + "static/audio-301-" + i + ".mp3")), new ShadowMediaPlayer.MediaInfo(60000, 0));
            }
            Activity detail = audioDetail(driver);
            detail.findViewById(R.id.audio_play).performClick();
            Activity player = driver.next();
            assertTrue(player instanceof MediaPlayerActivity);
            AppDriver.idleUntil(() -> MusicPlayerManager.getInstance().isPlaying());
            assertEquals("第一讲 党的性质", text(player, R.id.player_song_title));

            player.findViewById(R.id.player_next).performClick();
            AppDriver.idleUntil(() -> text(player, R.id.player_song_title).equals("第二讲 党的宗旨"));
            assertEquals("第二讲 党的宗旨", text(player, R.id.player_song_title));
            player.findViewById(R.id.player_play).performClick();
            assertTrue(!MusicPlayerManager.getInstance().isPlaying());
            player.findViewById(R.id.player_previous).performClick();
            AppDriver.idleUntil(() -> MusicPlayerManager.getInstance().isPlaying());
            assertEquals("第一讲 党的性质", text(player, R.id.player_song_title));

            player.findViewById(R.id.player_menu).performClick();
            PopupWindow menu = shadowOf(driver.app).getLatestPopupWindow();
            menu.getContentView().findViewById(R.id.player_setting_detail).performClick();
            assertEquals("301", driver.next().getIntent().getStringExtra("content_id"));
        }
    }

    @Test
    public void theDownloadedAlbumOpensItsChaptersAndIsDeleted() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            bindMusicService(driver);
            downloadAll(driver, audioDetail(driver));
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build(ARouterUtils.DOWNLOAD_COMPLETE).navigation();
            Activity complete = driver.next();
            AppDriver.idleUntil(() -> rows(complete, R.id.recycler_view) == 1);
            RecyclerView list = complete.findViewById(R.id.recycler_view);
            list.getChildAt(0).performClick();
            Activity chapters = driver.next();
            AppDriver.idleUntil(() -> rows(chapters, R.id.recycler_view) == 3);
            assertEquals("有声党课", text(chapters, R.id.title));

            list.getChildAt(0).performLongClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
            AppDriver.idleUntil(() -> rows(complete, R.id.recycler_view) == 0);
            assertEquals(0, AudioDownloadManager.getInstance().getDownloadedSongs(301).size());
        }
    }

    @Test
    public void failedDownloadsWaitInTheDownloadingListAndStartAgain() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            List<JsonObject> files = driver.server.store().table("files");
            List<JsonObject> audio = files.stream().filter(f -> f.get("path").getAsString().startsWith("static/audio-301"))
                    .collect(Collectors.toList());
            files.removeAll(audio);
            Activity detail = audioDetail(driver);
            detail.findViewById(R.id.audio_download).performClick();
            detail.findViewById(R.id.audio_select_all).performClick();
            detail.findViewById(R.id.audio_download_confirm).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build(ARouterUtils.DOWNLOAD_COMPLETE).navigation();
            driver.next().findViewById(R.id.download_downloading).performClick();
            Activity downloading = driver.next();
            AppDriver.idleUntil(() -> {
                driver.runStartedServices();
                LongSparseArray<BaseDownloadTask> tasks = AudioDownloadManager.getInstance().getDownloadTasks();
                return tasks.size() == 3 && tasks.valueAt(0).getStatus() == FileDownloadStatus.error
                        && tasks.valueAt(2).getStatus() == FileDownloadStatus.error;
            });
            assertEquals(FileDownloadStatus.error, AudioDownloadManager.getInstance().getDownloadTasks().valueAt(1).getStatus());
            assertEquals(3, rows(downloading, R.id.recycler_view));
            assertEquals(0, AudioDownloadManager.getInstance().getAlbums().size());

            files.addAll(audio);
            downloading.findViewById(R.id.download_start).performClick();
            AppDriver.idleUntil(() -> {
                driver.runStartedServices();
                return rows(downloading, R.id.recycler_view) == 0;
            });
            assertEquals(0, rows(downloading, R.id.recycler_view));
            assertEquals(3, AudioDownloadManager.getInstance().getAlbums().get(0).getSongCount());
        }
    }
}
