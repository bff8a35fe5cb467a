/*
 * Checks the party tab of the main screen and the full meeting list, and holds three helpers the
 * other tests import: signIn, latestPopup and texts. The test selects the party item in the
 * navigation, confirms the pager's page is a BranchFragment, and waits for its app and meeting
 * lists. It then opens the full list and filters it by a type tab.
 */
package com.norsavik.android.branch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.norsavik.android.branch.ui.BranchFragment;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.liblist.RefreshRecyclerView;
import com.norsavik.android.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The party tab of the main page shows the branch's apps and latest meetings from the stand-in; "more" opens all
 * meetings, which a type tab filters.
 */
@RunWith(RobolectricTestRunner.class)
public class PartyTabTest {

    @Test
    public void thePartyTabShowsTheBranchAppsAndMeetingsAndMoreFiltersByType() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signIn();
            ARouter.getInstance().build("/open/main").navigation();
            Activity main = driver.next();
            main.findViewById(com.norsavik.android.service.R.id.navi_party).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ViewPager pager = main.findViewById(com.norsavik.android.service.R.id.main_viewpager);
            // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<item id>", so item
            // 1 here is the party page.
            assertEquals(BranchFragment.class, ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + pager.getId() + ":1").getClass());

            RecyclerView apps = main.findViewById(R.id.branch_header_rv);
            RecyclerView meetings = main.findViewById(R.id.branch_meeting_rv);
            // Both lists fill in asynchronously, so the wait needs both counts at once before any
            // texts are read.
            AppDriver.idleUntil(() -> apps.getChildCount() == 5 && meetings.getChildCount() == 3);
            assertEquals(List.of("三会一课", "书记信箱", "年度评议", "我的任务", "入党积极分子"), texts(apps, R.id.title_tv));
            assertEquals(List.of("专题党课：党史学习", "五月支部党员大会", "四月支委会"), texts(meetings, R.id.party_meeting_title));
            assertEquals(List.of("未开始", "进行中", "已结束"), texts(meetings, R.id.party_meeting_state));

            main.findViewById(R.id.branch_meeting_more).performClick();
            Activity list = driver.next();
            RecyclerView rows = ((RefreshRecyclerView) list.findViewById(R.id.party_list_rv)).getContentView();
            TabLayout types = list.findViewById(R.id.party_list_type_tab);
            AppDriver.idleUntil(() -> types.getTabCount() == 5 && texts(rows, R.id.party_meeting_title).size() == 3);
            types.getTabAt(2).select();
            AppDriver.idleUntil(() -> texts(rows, R.id.party_meeting_title).size() == 1);
            assertEquals(List.of("四月支委会"), texts(rows, R.id.party_meeting_title));
            assertEquals(List.of("支委会"), texts(rows, R.id.party_meeting_type));
        }
    }

    /**
     * Logs in as a guest and waits until the call reports back. Both handlers write the one-slot
     * array, whose element a lambda may assign, so the wait ends on success and on failure alike;
     * the outcome itself is not checked.
     */
    static void signIn() {
        Object[] login = new Object[1];
        UserManager.Companion.getInstance2().guestLogin().subscribe(e -> login[0] = e, e -> login[0] = e);
        AppDriver.idleUntil(() -> login[0] != null);
    }

    /**
     * Returns the popup window Robolectric last saw shown in the application, or null if none has
     * been shown yet.
     */
    static android.widget.PopupWindow latestPopup() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Collects, in order, the text of the view with the given id in each attached child. Children
     * without that view, such as headers, are skipped, and rows scrolled out of view are never
     * seen.
     */
    static List<String> texts(RecyclerView rows, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View view = rows.getChildAt(i).findViewById(id);
            if (view != null) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }
}
