/*
 * Builds DyMainActivity from the intent the /open/main route starts and checks its four tab
 * labels, the home page's data from the backend, the study tab's content and the profile page.
 * Unlike the other tests it uses no AppDriver: setUp starts a BackendServer, points the app's
 * build config at it, then waits for a guest login, and tearDown stops the server. A polling
 * idleUntil of its own, a helper for a tab's label and one for the Fragment on a pager page
 * support the checks.
 */
package com.norsavik.android.service.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavik.android.backend.BackendServer;
import com.norsavik.android.core.CoreSdkApp;
import com.norsavik.android.libarch.ArchApp;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.auth.ui.profile.ProfileFragment;
import com.norsavik.android.service.R;
import com.norsavik.android.service.ServiceApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DyMainActivityTest {

    /**
     * Started in setUp and stopped in tearDown, one per test.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // the app (ZHDJApplication) started before the stand-in had its port
        ArchApp.Companion.initBuildConfig(0);
        AtomicReference<Object> login = new AtomicReference<>();
        // Both the result and the error go into the reference, so the wait ends either way.
        UserManager.Companion.getInstance2().guestLogin().subscribe(login::set, login::set);
        idleUntil(() -> login.get() != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds, each advancing the main looper by 50 ms and sleeping 10 ms of real
        // time for background threads: about 15 s of looper time and 3 s of sleep, after which it
        // returns without failing and the caller's assertions decide.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static String text(DyMainActivity activity, int tab) {
        // Each tab view holds its label in a child with id naviTv.
        return ((TextView) activity.findViewById(tab).findViewById(R.id.naviTv)).getText().toString();
    }

    private static Fragment page(DyMainActivity activity, int position) {
        // The ViewPager's fragment adapter tags each page "android:switcher:" + pager id + ":" +
        // position.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":" + position);
    }

    @Test
    public void theMainPageShowsFourTabsTheHomeAndStudyDataOfTheBackendAndAFallbackForAMissingModule() throws Exception {
        ARouter.getInstance().build("/open/main").navigation();
        // Under Robolectric the route only records the started intent; the activity is built from
        // that intent so its extras reach it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DyMainActivity activity = Robolectric.buildActivity(DyMainActivity.class, started).setup().get();

        assertEquals("首页", text(activity, R.id.navi_home));
        assertEquals("党建", text(activity, R.id.navi_party));
        assertEquals("学习", text(activity, R.id.navi_study));
        assertEquals("我的", text(activity, R.id.navi_profile));

        ViewGroup recommend = activity.findViewById(R.id.recommend_layout1);
        TextView section = activity.findViewById(R.id.s_title);
        ViewPager slider = activity.findViewById(R.id.simple_slider);
        // The section title and the slider are filled by separate loads, so the wait needs both.
        idleUntil(() -> section.getText().length() > 0 && slider.getAdapter().getCount() > 0);
        // Child 1 of the recommend layout is the TextView with the first recommended title.
        assertEquals("三会一课", ((TextView) recommend.getChildAt(1)).getText().toString());
        assertEquals("三会一课", section.getText().toString());
        assertEquals("理论学习园地", ((TextView) activity.findViewById(R.id.ss_title)).getText().toString());
        assertEquals(2, slider.getAdapter().getCount());

        // the study tab: the classic column in two rows, the week's most read, the reading rooms
        activity.findViewById(R.id.navi_study).performClick();
        View study = page(activity, 2).getView();
        TextView focus = study.findViewById(R.id.s_title);
        TextView hot = study.findViewById(R.id.ss_view1).findViewById(R.id.book_title);
        // the tab shows its content once its four loads are through
        idleUntil(() -> study.findViewById(R.id.parent_layout).getVisibility() == View.VISIBLE);
        assertEquals("重点推荐", focus.getText().toString());
        assertEquals(View.VISIBLE, study.findViewById(R.id.s_sub_layout2).getVisibility());
        assertEquals(View.INVISIBLE, study.findViewById(R.id.s_view5).getVisibility());
        assertEquals("深刻领会新时代党的建设总要求", hot.getText().toString());
        assertEquals(2, ((RecyclerView) study.findViewById(R.id.readroom_list)).getAdapter().getItemCount());

        activity.findViewById(R.id.navi_profile).performClick();
        // Idling after the click lets the pager settle before its current item is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.main_viewpager)).getCurrentItem());
        // Page 3 holds the auth module's ProfileFragment.
        assertTrue(page(activity, 3) instanceof ProfileFragment);
    }
}
