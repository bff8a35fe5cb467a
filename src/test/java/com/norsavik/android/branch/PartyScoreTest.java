/*
 * Seeds the driver's server store with this year's monthly, quarterly and yearly point rows for
 * the signed-in user, then switches the party score screen between views through its type popup
 * and reads the points shown. January starts with monthStatus 1 while April and May have 2, so the
 * quarter view marks Q1 as still to fill in and can open Q2's months. January is set to 2 before
 * the year view is chosen, so the year view can show its totals. The helpers month and own only
 * build rows and add them to a table; they never touch the screen.
 */
package com.norsavik.android.branch;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.libarch.arouter.ARouterUtils;
import com.norsavik.android.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Year;
import java.util.List;

/**
 * The party score's quarter view: a quarter whose months are all filled in shows its months' points and its own meeting
 * and lesson points, one with a month still to fill in says so; the year view, once every month is filled in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's screen: the opened quarter's months show below it
public class PartyScoreTest {

    @Test
    public void aQuarterWhoseMonthsAreFilledInShowsItsPoints() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            PartyTabTest.signIn();
            // The user id is read from the session the store keeps for the login token, so the
            // seeded rows belong to whichever user signIn produced.
            long user = driver.server.store().session(UserManager.Companion.getInstance2().getLoginToken()).userId;
            JsonObject january = month(driver, user, 1, 1, "0");
            month(driver, user, 4, 2, "20");
            month(driver, user, 5, 2, "18");
            own(driver, "partyScoreQuarters", user, "quarter", 2, "quarterPartyMeeting", "9", "quarterPartySession", "6");
            own(driver, "partyScoreYears", user, "basePowerful", "3");

            ARouter.getInstance().build(ARouterUtils.BRANCH_PARTY_SCORE).withString("title", "党员积分").navigation();
            Activity score = driver.next();
            score.findViewById(R.id.partyScoreType).performClick();
            AppDriver.idleUntil(() -> PartyTabTest.latestPopup() != null);
            ((ListView) PartyTabTest.latestPopup().getContentView()).performItemClick(null, 1, 0); // 季度
            RecyclerView rows = score.findViewById(R.id.recycler_view);
            AppDriver.idleUntil(() -> PartyTabTest.texts(rows, R.id.recyclerItemQuarter).size() == 2);
            assertEquals(List.of("Q1", "Q2"), PartyTabTest.texts(rows, R.id.recyclerItemQuarter));
            assertEquals("待填报", PartyTabTest.texts(rows, R.id.recyclerItemQuarterScore).get(0));
            assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.recyclerItemQuarterStatus).getVisibility());

            rows.getChildAt(1).performClick();
            rows.getChildAt(1).performClick(); // a double tap opens it once
            // Opening Q2 adds its months row after it, giving three children: Q1, Q2 and that row
            // at index 2.
            AppDriver.idleUntil(() -> rows.getChildCount() == 3);
            View months = rows.getChildAt(2);
            assertEquals("20分", ((TextView) months.findViewById(R.id.recyclerItemQuarter_Job_Score_1)).getText().toString());
            assertEquals("18分", ((TextView) months.findViewById(R.id.recyclerItemQuarter_Job_Score_2)).getText().toString());
            assertEquals("9分", ((TextView) months.findViewById(R.id.recyclerItemQuarter_Meeting_Score)).getText().toString());
            assertEquals("6分", ((TextView) months.findViewById(R.id.recyclerItemQuarter_Class_Score)).getText().toString());

            // January filled in too: the year shows its points, and its totals add them up (job 5+5+12+5, base 5+5+9+6+3)
            january.addProperty("monthStatus", 2);
            // Kept so the wait below can tell the new menu from the one shown before; without it
            // latestPopup could return the old quarter menu at once.
            android.widget.PopupWindow quarterMenu = PartyTabTest.latestPopup();
            score.findViewById(R.id.partyScoreType).performClick();
            AppDriver.idleUntil(() -> PartyTabTest.latestPopup() != quarterMenu);
            ((ListView) PartyTabTest.latestPopup().getContentView()).performItemClick(null, 2, 0); // 年度
            AppDriver.idleUntil(() -> rows.getChildCount() == 5);
            // The year total is the sum of the other two: 27 + 28 = 55.
            assertEquals(List.of("55分", "27分", "28分"), PartyTabTest.texts(rows, R.id.recyclerItemYearScore));
            assertEquals(List.of("9分"), PartyTabTest.texts(rows, R.id.recyclerItemYear_Meeting_Score));
            assertEquals(List.of("6分"), PartyTabTest.texts(rows, R.id.recyclerItemYear_Class_Score));
            assertEquals(List.of("3分"), PartyTabTest.texts(rows, R.id.recyclerItemYear_Strong_Score));
        }
    }

    /**
     * Adds one month row for this year: the five items Server, Bear, Platform, Team and PartyDay
     * each get "5" and monthJob carries the given job points. The row is returned after it is
     * added, so a test can change its fields later.
     */
    private static JsonObject month(AppDriver driver, long user, int month, int status, String job) {
        JsonObject row = new JsonObject();
        row.addProperty("userId", user);
        row.addProperty("year", Year.now().getValue());
        row.addProperty("month", month);
        row.addProperty("monthStatus", status);
        for (String item : new String[]{"Server", "Bear", "Platform", "Team", "PartyDay"}) {
            row.addProperty("month" + item, "5");
        }
        row.addProperty("monthJob", job);
        driver.server.store().table("partyScores").add(row);
        return row;
    }

    /** A row of the user's own points for this year: the remaining arguments are names and values. */
    private static void own(AppDriver driver, String table, long user, Object... values) {
        JsonObject row = new JsonObject();
        row.addProperty("userId", user);
        row.addProperty("year", Year.now().getValue());
        // Reads values as name, value pairs, each value turned into a string, so "quarter", 2
        // stores quarter as "2"; an odd count fails at values[i + 1] with an index out of bounds.
        for (int i = 0; i < values.length; i += 2) {
            row.addProperty((String) values[i], String.valueOf(values[i + 1]));
        }
        driver.server.store().table(table).add(row);
    }
}
