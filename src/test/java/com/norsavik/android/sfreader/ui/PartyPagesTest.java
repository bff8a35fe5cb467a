/*
 * Opens each party app through navigateToApp, takes the activity it starts from AppDriver, reads
 * the loaded list rows and clicks one to check which activity follows. rows polls the list until
 * at least one content row is laid out, and title reads a row's title. The class and news tests
 * sign in first, because they load content; the fee test needs no login.
 */
package com.norsavik.android.sfreader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavik.android.libarch.arouter.ARouterUtils;
import com.norsavik.android.liblist.RefreshRecyclerView;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ui.news.EnterpriseNewsActivity;
import com.norsavik.android.sfreader.ui.video.VideoPlayDetailActivity;
import com.norsavik.android.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The party apps opened from the service list: the party class lists the videos, the party news lists the news,
 * and a row opens its content; the party fee app has no payment service here.
 */
@RunWith(RobolectricTestRunner.class)
public class PartyPagesTest {

    /**
     * The content rows of the list, once loaded (the list's header and footer left aside).
     */
    private static List<View> rows(Activity activity) {
        // The refresh wrapper holds the actual RecyclerView, whose children are the laid-out item
        // views.
        RecyclerView list = ((RefreshRecyclerView) activity.findViewById(R.id.party_list)).getContentView();
        List<View> rows = new ArrayList<>();
        AppDriver.idleUntil(() -> {
            // Cleared on each poll so that rows found on an earlier pass are not counted twice.
            rows.clear();
            for (int i = 0; i < list.getChildCount(); i++) {
                // Only item views that contain a party_item_title count as content rows.
                if (list.getChildAt(i).findViewById(R.id.party_item_title) != null) {
                    rows.add(list.getChildAt(i));
                }
            }
            // Ends the wait once any row is present, so the result holds only the rows laid out at
            // that moment. If none appears, idleUntil fails the test.
            return !rows.isEmpty();
        });
        // Holds what the last successful poll collected.
        return rows;
    }

    private static String title(List<View> rows, int position) {
        return ((TextView) rows.get(position).findViewById(R.id.party_item_title)).getText().toString();
    }

    @Test
    public void thePartyClassListsTheVideosAndOpensOne() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            ContentPagesTest.signIn();
            ARouterUtils.INSTANCE.navigateToApp(ARouterUtils.APP_LESSON, 0, "代表课", null);
            Activity lesson = driver.next();
            assertEquals("代表课", ContentPagesTest.text(lesson, R.id.title));
            List<View> rows = rows(lesson);
            assertEquals("党课视频：初心与使命", title(rows, 0));
            // The click starts the video page, which driver.next() then creates and returns.
            rows.get(0).performClick();
            assertTrue(driver.next() instanceof VideoPlayDetailActivity);
        }
    }

    @Test
    public void thePartyNewsListsTheEnterprisesNewsAndOpensOne() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            ContentPagesTest.signIn();
            ARouterUtils.INSTANCE.navigateToApp(ARouterUtils.APP_CRAWLER, 0, "党建要闻", null);
            Activity news = driver.next();
            List<View> rows = rows(news);
            assertEquals("基层党建工作要闻", title(rows, 0));
            assertEquals("专题新闻", title(rows, 1));
            // The second row, at index 1, is the one whose content id the opened article must
            // carry.
            rows.get(1).performClick();
            Activity article = driver.next();
            assertTrue(article instanceof EnterpriseNewsActivity);
            // The article receives its id as the content_id string extra, and here it must be 701.
            assertEquals("701", article.getIntent().getStringExtra("content_id"));
        }
    }

    @Test
    public void thePartyFeeAppSaysPaymentIsNotAvailableHere() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            ARouterUtils.INSTANCE.navigateToApp(ARouterUtils.APP_FEE, 0, "党费缴纳", null);
            Activity fee = driver.next();
            assertEquals("党费缴纳", fee.getTitle().toString());
            // Expects the page's content root to hold a single TextView as its first child; the
            // cast fails otherwise.
            TextView text = (TextView) ((android.view.ViewGroup) fee.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(fee.getString(R.string.party_fee_unavailable), text.getText().toString());
        }
    }
}
