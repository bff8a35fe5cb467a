/*
 * Robolectric tests for the local storage layer: the song table reached through SongDao, the trace
 * table that ZQAppTracer reports write to, and the content-task table with its change broadcast.
 * Each test initialises CoreSdkApp with the test application first and closes the database
 * afterwards. The checks go only through the public DAO and static database helpers, and assert on
 * what is read back.
 */
package com.norsavik.android.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.norsavik.android.core.CoreSdkApp;
import com.norsavik.android.core.database.bean.ContentTaskBean;
import com.norsavik.android.core.database.bean.Song;
import com.norsavik.android.core.database.bean.UserTraceBean;
import com.norsavik.android.core.utils.ZQAppTracer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CoreSdkApp.Companion.init(app);
    }

    @After
    public void tearDown() {
        // Closes the database opened during the test, so no handle outlives that test's
        // application.
        DBHelper.closeDatabase();
    }

    @Test
    public void songIsStoredOncePerCidAndReadBack() {
        SongDao dao = new SongDao();
        // The first argument, 42, is the id that later lookups use, and the third, 7, comes back
        // through getAlbumId.
        Song song = new Song(42, "第一章", 7, "党史", 3, "讲师", "http://host/a.mp3", 1024, 60000,
                1L, "hq", 1, "desc", "http://host/c.png", 1, "/tmp/7_42.mp3", true);
        dao.saveSong(song);
        // The same object is saved again after a title change, and this must update the existing
        // row rather than add one: getAllSongs stays at size 1 and returns the revised title.
        song.setTitle("第一章（修订）");
        dao.saveSong(song);

        List<Song> all = dao.getAllSongs();
        assertEquals(1, all.size());
        Song read = dao.getDownloadedSong(42);
        assertEquals("第一章（修订）", read.getTitle());
        // The URL string given to the constructor comes back unchanged through getUri.
        assertEquals("http://host/a.mp3", read.getUri().toString());
        assertEquals(7, read.getAlbumId());

        // The first delete reports true and clears the object's download flag to 0. A second
        // delete of the same song reports false.
        assertTrue(dao.deleteSong(song));
        assertEquals(0, song.getDownload());
        assertFalse(dao.deleteSong(song));
    }

    @Test
    public void tracesStayUntilSentAndTaskTimesOutliveContentLinks() {
        ZQAppTracer.Companion.create(ZQAppTracer.CLICK_SEARCH).setKeywords("党建").setFrom(ZQAppTracer.FROM_HOME).report();
        // Right after report, getTraces(0) must return exactly the one search-click trace.
        List<UserTraceBean> traces = ZQAppTracerDatabase.getTraces(0);
        assertEquals(1, traces.size());
        assertEquals(ZQAppTracer.CLICK_SEARCH, traces.get(0).eventName);
        // The keywords are folded into pageName as a query string, with keywords first and a ts
        // field after it.
        assertTrue(traces.get(0).pageName.startsWith("keywords=党建&ts="));
        // After the trace is marked with status 1 by its timestamp, it no longer appears in the
        // status-0 list, so it is not read again.
        ZQAppTracerDatabase.updateTraceStatus(traces.get(0).timestamp, 1);
        assertTrue(ZQAppTracerDatabase.getTraces(0).isEmpty());

        ZQContentTaskDatabase.addContentTask(5, "book-1", 2);
        ZQContentTaskDatabase.saveTaskTime(5, 100, 200);
        // Times are saved for task 5, which is linked to book-1 above, and for -1, which has no
        // content link.
        ZQContentTaskDatabase.saveTaskTime(-1, 300, 400);
        assertEquals(Collections.singletonList(5L), ZQContentTaskDatabase.getTaskIdsByContent("book-1", 2));
        ZQContentTaskDatabase.clearUnstartedTasks();
        // After clearUnstartedTasks, getTasks(-1) must yield only task 5 with its times 100 and
        // 200. The row saved under -1 is not among them.
        List<ContentTaskBean.ContentTaskInfo> tasks = ZQContentTaskDatabase.getTasks(-1);
        assertEquals(1, tasks.size());
        assertEquals(5, tasks.get(0).taskId);
        assertEquals(100, tasks.get(0).startTime);
        assertEquals(200, tasks.get(0).endTime);

        // Robolectric records every broadcast. The last one must carry the task-data-change action
        // with task_id 5.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(ZQContentTaskDatabase.ACTION_TASK_DATA_CHANGE, last.getAction());
        assertEquals(5, last.getLongExtra("task_id", 0));
    }

    @Test
    public void searchKeywordsKeepTheTraceFieldsApart() {
        ZQAppTracer.Companion.create(ZQAppTracer.CLICK_SEARCH).setKeywords("党建&ts=1").setFrom(ZQAppTracer.FROM_HOME).report();
        // An & and an = inside the keywords are percent-encoded as %26 and %3D, so they cannot be
        // read as a separate ts field.
        assertTrue(ZQAppTracerDatabase.getTraces(0).get(0).pageName.startsWith("keywords=党建%26ts%3D1&ts="));
    }
}
