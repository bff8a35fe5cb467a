/*
 * Robolectric tests that run AudioDownloadManager end to end against an HTTP server on the
 * loopback address. setUp repeats the application's initialisation and swaps the RxJava io and
 * main schedulers for trampoline. The download helper queues one song and drives FileDownloader's
 * service by hand until the listener records an event. Each test then checks the listener's event
 * list, the file on disk and the song table: a success must be stored and marked, while a 404 must
 * leave neither a file nor a row.
 */
package com.norsavik.android.core.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.norsavik.android.core.CoreSdkApp;
import com.norsavik.android.core.database.DBHelper;
import com.norsavik.android.core.database.SongDao;
import com.norsavik.android.core.database.bean.Song;
import com.norsavik.android.core.download.DownloadListener;
import com.norsavik.android.libarch.ArchApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class AudioDownloadManagerTest {

    /**
     * This array is the response body. setUp fills it with a pattern that is not constant, so the
     * byte-for-byte comparison would catch a truncated or shuffled file.
     */
    private static final byte[] AUDIO = new byte[40000];

    private Application app;
    private HttpServer server;
    /**
     * Holds the terminal callbacks in the order they fired. Every test expects exactly one entry.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Only completion and error are recorded. Progress and warnings are ignored, so the list holds
     * one entry per finished download.
     */
    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void onCompleted(BaseDownloadTask task) {
            events.add("completed");
        }

        @Override
        public void onError(BaseDownloadTask task, Throwable e) {
            events.add("error");
        }

        @Override
        public void onDownloadProgress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        public void onWarn(BaseDownloadTask task) {
        }
    };

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < AUDIO.length; i++) {
            // The product is truncated to a byte: for example, i = 9 gives 279, which is stored as
            // 23.
            AUDIO[i] = (byte) (i * 31);
        }
        // Port 0 lets the system pick a free port, which download() reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Only this path is served. Any other path gets a 404.
            boolean found = exchange.getRequestURI().getPath().equals("/audio/42.mp3");
            exchange.getResponseHeaders().add("Content-Type", "audio/mpeg");
            // A length of -1 tells HttpServer to send no body. On a hit, the full 40000-byte
            // length is declared.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? AUDIO.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(AUDIO);
                }
            }
        });
        server.start();
        // what the app's Application does in onCreate
        app = RuntimeEnvironment.getApplication();
        CoreSdkApp.Companion.init(app);
        ArchApp.Companion.init(app, true);
        AudioDownloadManager.initDownloader(app);
        // With trampoline schedulers, any Rx work the manager schedules on io or main runs inline
        // on the calling thread.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        AudioDownloadManager.getInstance().addListener(listener);
    }

    @After
    public void tearDown() {
        // The manager is reached through getInstance in every test, so the listener is removed
        // here to stop it collecting a later test's events.
        AudioDownloadManager.getInstance().removeListener(listener);
        server.stop(0);
        DBHelper.closeDatabase();
        // Undoes the scheduler overrides made in setUp.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Queues song 42 of album 7, pointing at the given path on this server. It then pumps the
     * downloader until a callback lands or 20 seconds pass, and returns the song so that callers
     * can compute its download path.
     */
    private Song download(String path) throws InterruptedException {
        Song song = new Song();
        song.setId(42);
        song.setAlbumId(7);
        song.setTitle("第一章");
        song.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + path);
        AudioDownloadManager.getInstance().downloadSongs(Collections.singletonList(song));
        long end = System.currentTimeMillis() + 20000;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            // FileDownloader starts its service in this process; Robolectric only records the start, so run it
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null) {
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, started)
                        .create().startCommand(0, 1);
            }
            // Sleeping gives the downloader's own threads time to work. Idling the main looper
            // then delivers any callbacks they posted to it.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
        return song;
    }

    @Test
    public void downloadedSongIsStoredAndMarkedInTheSongTable() throws Exception {
        Song song = download("/audio/42.mp3");

        assertEquals(Collections.singletonList("completed"), events);
        // The file at the song's download path must match the served bytes exactly.
        assertArrayEquals(AUDIO, Files.readAllBytes(new File(song.getDownloadPath(app)).toPath()));
        Song row = new SongDao().getDownloadedSong(42);
        // A download flag of 1 and the stored path mark the row as downloaded, and
        // getDownloadedSongs(7) must list song 42 under album 7.
        assertEquals(1, row.getDownload());
        assertEquals(song.getDownloadPath(app), row.getPath());
        assertEquals(42, AudioDownloadManager.getInstance().getDownloadedSongs(7).get(0).getId());
    }

    @Test
    public void failedDownloadReachesOnErrorAndStaysUnmarked() throws Exception {
        Song song = download("/audio/missing.mp3");

        // A 404 must end in onError only, with no file at the download path and no row for id 42.
        assertEquals(Collections.singletonList("error"), events);
        assertFalse(new File(song.getDownloadPath(app)).exists());
        assertNull(new SongDao().getDownloadedSong(42));
        assertEquals(0, AudioDownloadManager.getInstance().getDownloadedSongs(7).size());
    }
}
