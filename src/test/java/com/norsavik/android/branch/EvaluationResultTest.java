/*
 * Opens the evaluation result route with infoId 9 after signing in, then waits for the user's name
 * and the single peer comment before checking them. The publicity menu item opens the publicity
 * screen, whose totals, list and pie chart are checked once they have loaded. The chart's slice
 * values are read straight from its data set. A second test recreates the result activity through
 * its Robolectric controller and waits for the comments to load again.
 */
package com.norsavik.android.branch;

import static com.norsavik.android.branch.PartyTabTest.signIn;
import static com.norsavik.android.branch.PartyTabTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.norsavik.android.liblist.RefreshRecyclerView;
import com.norsavik.android.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

/**
 * An evaluation's result from the stand-in: the user's own level and the peers' comments in the tabs, and the
 * publicity of everyone's levels with its pie chart and list.
 */
@RunWith(RobolectricTestRunner.class)
public class EvaluationResultTest {

    @Test
    public void theResultTabsAndThePublicityChart() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signIn();
            // infoId travels as a long extra, so the screen must read it as a long.
            ARouter.getInstance().build("/branch/daEvaluationConsequence").withLong("infoId", 9).navigation();
            Activity result = driver.next();
            TextView name = result.findViewById(R.id.evaluate_consequence_name);
            RecyclerView comments = ((RefreshRecyclerView) result.findViewById(R.id.fragment_consequence_inter_recycle))
                    .getContentView();
            // The name and the comments load separately, so the wait covers both.
            AppDriver.idleUntil(() -> name.getText().length() > 0 && texts(comments, R.id.inter_comment_content).size() == 1);
            assertEquals("游客", name.getText().toString());
            assertEquals("未评议", ((TextView) result.findViewById(R.id.evaluate_consequence_level)).getText().toString());
            assertEquals(List.of("学习积极。"), texts(comments, R.id.inter_comment_content));

            // clickMenuItem fires the options item without opening a menu, and the publicity
            // screen is taken as the driver's next activity.
            shadowOf(result).clickMenuItem(R.id.menu_consequence_publicity);
            Activity publicity = driver.next();
            TextView total = publicity.findViewById(R.id.result_total);
            AppDriver.idleUntil(() -> total.getText().length() > 0);
            assertEquals("3人", total.getText().toString());
            assertEquals("1人", ((TextView) publicity.findViewById(R.id.result_publicity_excellent)).getText().toString());
            RecyclerView people = ((RefreshRecyclerView) publicity.findViewById(R.id.result_recycle)).getContentView();
            AppDriver.idleUntil(() -> !texts(people, R.id.result_name).isEmpty());
            assertEquals("游客", texts(people, R.id.result_name).get(0));
            PieChart chart = publicity.findViewById(R.id.pie_chart);
            // Slice values are taken from the first data set's entries in their stored order.
            List<Float> slices = chart.getData().getDataSets().get(0).getEntries().stream().map(PieEntry::getValue)
                    .collect(Collectors.toList());
            // Each nonzero slice is one of three people as a percentage, 1/3 × 100 computed in
            // float, because List.equals compares the boxed floats exactly.
            float third = 1f / 3f * 100;
            assertEquals(List.of(third, third, 0f, 0f, third), slices);
        }
    }

    @Test
    public void theCommentsComeBackWhenTheScreenIsRecreated() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signIn();
            ARouter.getInstance().build("/branch/daEvaluationConsequence").withLong("infoId", 9).navigation();
            // The controller is read by reflection from the shadow's field named controller, since
            // recreate is called on it.
            ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(driver.next()), "controller");
            controller.recreate();
            // After recreate, controller.get() returns the new activity instance; views taken from
            // the old one would not show the reloaded comments.
            RecyclerView comments = ((RefreshRecyclerView) controller.get().findViewById(R.id.fragment_consequence_inter_recycle))
                    .getContentView();
            AppDriver.idleUntil(() -> texts(comments, R.id.inter_comment_content).size() == 1);
            assertEquals(List.of("学习积极。"), texts(comments, R.id.inter_comment_content));
        }
    }
}
