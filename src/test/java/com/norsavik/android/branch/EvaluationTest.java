/*
 * Walks the yearly evaluation after signing in: the main page, the member list, the rating screen
 * and then the modify screen, each reached by a click and taken as the driver's next activity. It
 * checks that taps made before the main record loads open nothing. Submitting without a level
 * shows a toast and stores no comment. Tapping the excellent label, entering text and
 * acknowledging the popup stores a comment with level 4 in the server's store. tap sends a down
 * and up touch pair at the label's centre instead of calling performClick.
 */
package com.norsavik.android.branch;

import static com.norsavik.android.branch.PartyTabTest.signIn;
import static com.norsavik.android.branch.PartyTabTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.norsavik.android.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The yearly evaluation from the stand-in: its main page, the members to evaluate, a rating refused without a level
 * and saved with the one whose label is tapped, then shown for changing.
 */
@RunWith(RobolectricTestRunner.class)
public class EvaluationTest {

    @Test
    public void aMemberIsRatedFromTheEvaluationsMainPage() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signIn();
            ARouter.getInstance().build("/branch/daMain").navigation();
            Activity main = driver.next();
            // tapped before the record has loaded: nothing opens
            main.findViewById(R.id.daMainFinal).performClick();
            main.findViewById(R.id.daMainInteractEval).performClick();
            // A null next started activity shows that neither early click opened a screen.
            assertNull(shadowOf(driver.app).getNextStartedActivity());
            TextView title = main.findViewById(R.id.daMainTitle);
            AppDriver.idleUntil(() -> title.getText().length() > 0);
            assertEquals("2024年度民主评议党员", title.getText().toString());

            main.findViewById(R.id.daMainInteractEval).performClick();
            Activity members = driver.next();
            RecyclerView rows = members.findViewById(R.id.recycler_view);
            // The member rows load asynchronously, so the check idles until both names are
            // present.
            AppDriver.idleUntil(() -> texts(rows, R.id.daInteractEvalListItemName).size() == 2);
            assertEquals(List.of("张三", "李四"), texts(rows, R.id.daInteractEvalListItemName));
            assertEquals(List.of("未评议", "未评议"), texts(rows, R.id.daInteractEvalListItemStatus));

            rows.getChildAt(0).findViewById(R.id.daInteractEvalListItemEnter).performClick();
            Activity rating = driver.next();
            rating.findViewById(R.id.evaluation_submit_tv).performClick();
            assertEquals("请定档后再提交!", ShadowToast.getTextOfLatestToast());
            // After the refused submit, the store holds no comment from user 1.
            assertNull(driver.server.store().find("daComments", "fromUserId", 1));

            TextView excellent = rating.findViewById(R.id.evaluate_tv_4);
            assertEquals("优秀", excellent.getText().toString());
            tap(excellent);
            ((EditText) rating.findViewById(R.id.evaluation_et)).setText("工作认真负责。");
            rating.findViewById(R.id.evaluation_submit_tv).performClick();
            // Acknowledges the tip popup shown after submitting; the modify screen is taken from
            // the driver only after this.
            PartyTabTest.latestPopup().getContentView().findViewById(R.id.da_evaluate_tip_known).performClick();
            Activity modify = driver.next();
            JsonObject comment = driver.server.store().find("daComments", "fromUserId", 1);
            assertEquals(2, comment.get("toUserId").getAsLong());
            // Tapping evaluate_tv_4 is what stores level 4.
            assertEquals(4, comment.get("level").getAsInt());
            assertEquals("工作认真负责。", comment.get("comment").getAsString());
            TextView name = modify.findViewById(R.id.evaluation_modify_name);
            AppDriver.idleUntil(() -> name.getText().length() > 0);
            assertEquals("张三", name.getText().toString());
        }
    }

    /**
     * A finger's tap on the middle of the view, given to the window as the screen gives it.
     */
    private static void tap(View view) {
        // getLocationInWindow fills x and then y of the view's top-left corner in window
        // coordinates. Adding half the width and height gives the centre, so a view at (100, 40)
        // sized 200 by 60 is tapped at (200, 70).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // Down at time 0 and up at 50 ms, both sent from the root view so the window's own touch
        // routing finds the target. The looper is then idled so any posted click handling runs
        // before tap returns.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
