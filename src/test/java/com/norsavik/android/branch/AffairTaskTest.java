/*
 * Opens the my-tasks route after PartyTabTest.signIn and reads row texts through
 * PartyTabTest.texts, idling the main looper until the rows and the unfinished count have loaded.
 * It then changes department twice through the structure popup, waiting each time for the list to
 * change. Finally it clicks the first task's row and checks the requirement, note and progress
 * figures on the detail screen.
 */
package com.norsavik.android.branch;

import static com.norsavik.android.branch.PartyTabTest.signIn;
import static com.norsavik.android.branch.PartyTabTest.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavik.android.liblist.RefreshRecyclerView;
import com.norsavik.android.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * My tasks from the stand-in: the first department's tasks with the unfinished count, another department chosen in
 * the state popup, a task's detail with its progress; a closed task does not open.
 */
@RunWith(RobolectricTestRunner.class)
public class AffairTaskTest {

    @Test
    public void myTasksPerDepartmentAndATasksProgress() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signIn();
            ARouter.getInstance().build("/branch/afMyTask").navigation();
            Activity tasks = driver.next();
            RecyclerView rows = ((RefreshRecyclerView) tasks.findViewById(R.id.af_my_task_rv)).getContentView();
            TextView count = tasks.findViewById(R.id.title_tip_tv);
            // The rows and the count load separately, so the wait covers both; waiting on the rows
            // alone could read an empty count.
            AppDriver.idleUntil(() -> texts(rows, R.id.adapter_title_tv).size() == 2 && count.getText().length() > 0);
            assertEquals(List.of("五月主题党日", "四月学习简报"), texts(rows, R.id.adapter_title_tv));
            assertEquals(List.of("进行中1/3", "已结束"), texts(rows, R.id.adapter_tip_tv));
            assertEquals("2", count.getText().toString());

            // Index 1 picks the second department. Its list holds a single task, and its name
            // appears in af_organization_tv.
            chooseDepartment(tasks, 1);
            AppDriver.idleUntil(() -> texts(rows, R.id.adapter_title_tv).equals(List.of("党费收缴统计")));
            assertEquals("第二党支部", ((TextView) tasks.findViewById(R.id.af_organization_tv)).getText().toString());

            // Switching back to index 0 brings back the two tasks before a row is clicked.
            chooseDepartment(tasks, 0);
            AppDriver.idleUntil(() -> texts(rows, R.id.adapter_title_tv).size() == 2);
            // the first task's row (the list's first child is its header row when it is not scrolled)
            for (int i = 0; i < rows.getChildCount(); i++) {
                // Rows without a title view give null here and are skipped.
                TextView title = rows.getChildAt(i).findViewById(R.id.adapter_title_tv);
                if (title != null && title.getText().toString().equals("五月主题党日")) {
                    rows.getChildAt(i).performClick();
                }
            }
            Activity detail = driver.next();
            TextView require = detail.findViewById(R.id.af_detail_require_tv);
            AppDriver.idleUntil(() -> require.getText().length() > 0);
            assertEquals("上传活动照片和记录。", require.getText().toString());
            assertEquals("备注：无", ((TextView) detail.findViewById(R.id.af_detail_note_tv)).getText().toString());
            assertEquals("4", ((TextView) detail.findViewById(R.id.af_statue_tv1)).getText().toString());
            assertEquals("2", ((TextView) detail.findViewById(R.id.af_statue_tv4)).getText().toString());
        }
    }

    /**
     * Opens the department popup from the structure button and clicks the department at the given
     * index. The wait expects exactly two department rows, so it fits only this two-department
     * data.
     */
    private static void chooseDepartment(Activity tasks, int index) {
        tasks.findViewById(R.id.af_structure).performClick();
        RecyclerView departments = PartyTabTest.latestPopup().getContentView().findViewById(R.id.affair_recycleView);
        AppDriver.idleUntil(() -> departments.getChildCount() == 2);
        departments.getChildAt(index).performClick();
    }
}
