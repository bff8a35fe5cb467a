/*
 * Checks that a click event reported through the app tracer and a study time saved to the task
 * table are both uploaded and then removed from their local tables. A guest login runs first and
 * must finish before anything is reported; the test then waits until both local queries come back
 * empty and reads the first row of each server table.
 */
package com.norsavik.android.sfreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.norsavik.android.core.database.ZQAppTracerDatabase;
import com.norsavik.android.core.database.ZQContentTaskDatabase;
import com.norsavik.android.core.utils.ZQAppTracer;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The app's receivers upload what the tracer and task tables announce, and drop the rows once the server has them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @Test
    public void aReportedEventAndAStudyTimeReachTheServerAndLeaveTheirTables() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // A one-slot array lets the lambdas below write the outcome; a result or an error both
            // fill it, so the wait ends either way.
            Object[] login = new Object[1];
            UserManager.Companion.getInstance2().guestLogin().subscribe(e -> login[0] = e, e -> login[0] = e);
            AppDriver.idleUntil(() -> login[0] != null);

            ZQAppTracer.Companion.create(ZQAppTracer.CLICK_DOWNLOAD).setResourceId(7L).report();
            // Saves a time for task 101 between 1,000,000 and 1,600,000; the row that reaches the
            // server is checked below by its taskId and startTime.
            ZQContentTaskDatabase.saveTaskTime(101, 1_000_000, 1_600_000);
            // The lists are taken before the wait and read after it, so the assertions depend on
            // the store filling these same lists as rows arrive.
            List<JsonObject> actions = driver.server.store().table("userActions");
            List<JsonObject> times = driver.server.store().table("studyTaskTimes");
            // Both tables empty is the sign, per the class comment, that the server has the rows;
            // after that the first row of each server table is checked.
            AppDriver.idleUntil(() -> ZQAppTracerDatabase.getTraces(0).isEmpty() && ZQContentTaskDatabase.getTasks(101).isEmpty());

            assertEquals(ZQAppTracer.CLICK_DOWNLOAD, actions.get(0).get("eventName").getAsString());
            assertTrue(actions.get(0).get("pageName").getAsString().startsWith("id=7&"));
            assertEquals("400000", times.get(0).get("startTime").getAsString());
            assertEquals("101", times.get(0).get("taskId").getAsString());
        }
    }
}
