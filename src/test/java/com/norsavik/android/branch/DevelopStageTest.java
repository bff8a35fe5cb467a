/*
 * Opens the applicant's main route after signing in and waits for the root view to become visible,
 * which marks the step data as loaded. One test checks that only step four's user marker is
 * visible. Tapping that marker then starts PaNextStageActivity with current_step 3. The other test
 * passes showPaMainData a null result and, after 300 ms of main-looper time, expects the empty
 * view.
 */
package com.norsavik.android.branch;

import static com.norsavik.android.branch.PartyTabTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavik.android.branch.ui.pa.PaMainActivity;
import com.norsavik.android.branch.ui.pa.PaNextStageActivity;
import com.norsavik.android.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The party applicant's development steps from the stand-in: the current step leads to its next-stage notice.
 */
@RunWith(RobolectricTestRunner.class)
public class DevelopStageTest {

    @Test
    public void theCurrentStepLeadsToItsNextStageNotice() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signIn();
            ARouter.getInstance().build("/branch/paMain").navigation();
            Activity main = driver.next();
            View current = main.findViewById(R.id.pa_step_4_view_user);
            // The wait is on the root view and not on the marker, because the marker's visibility
            // is what gets asserted next.
            AppDriver.idleUntil(() -> main.findViewById(R.id.pa_root_view).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, current.getVisibility());
            assertEquals(View.INVISIBLE, main.findViewById(R.id.pa_step_5_view_user).getVisibility());

            current.performClick();
            Activity next = driver.next();
            assertEquals(PaNextStageActivity.class, next.getClass());
            // The tapped marker is pa_step_4 yet the extra is 3, so the extra and the view ids are
            // numbered differently.
            assertEquals(3, next.getIntent().getIntExtra("current_step", 0));
        }
    }

    @Test
    public void aLoadWithoutDataBeforeTheStepPopupShowsTheEmptyLayout() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signIn();
            ARouter.getInstance().build("/branch/paMain").navigation();
            PaMainActivity main = (PaMainActivity) driver.next();
            AppDriver.idleUntil(() -> main.findViewById(R.id.pa_root_view).getVisibility() == View.VISIBLE);
            // Calls the view method directly with null, the case of a load that brings no data.
            main.showPaMainData(null);
            // Advances the main looper by 300 ms of virtual time, so work posted with a delay up
            // to that long runs before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(View.VISIBLE, main.findViewById(R.id.pa_empty_view).getVisibility());
        }
    }
}
