package com.norsavik.android.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.liblist.RefreshRecyclerView;
import com.norsavik.android.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A content's comments from the stand-in: shown floor by floor, a like changes the count, an empty comment is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentListTest {

    @Test
    public void theListShowsTheCommentsAndALikeCountsOnce() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Object[] login = new Object[1];
            UserManager.Companion.getInstance2().guestLogin2().subscribe(e -> login[0] = e, e -> login[0] = e);
            AppDriver.idleUntil(() -> login[0] != null);

            CommentListActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), 101, 1, "test");
            Activity list = driver.next();
            RecyclerView rows = ((RefreshRecyclerView) list.findViewById(R.id.refresh_layout)).getContentView();
            AppDriver.idleUntil(() -> texts(rows, R.id.comment_body).size() == 3);
            assertEquals(List.of("第三章的案例很有启发。", "这本书讲得很透彻，值得反复学习。", "李四：同感，一起学习。"),
                    texts(rows, R.id.comment_body));
            assertEquals(List.of("0", "1"), texts(rows, R.id.comment_zan));

            rows.getChildAt(1).findViewById(R.id.comment_zan).performClick();
            AppDriver.idleUntil(() -> texts(rows, R.id.comment_zan).get(0).equals("1"));
            assertEquals(List.of("1", "1"), texts(rows, R.id.comment_zan));
            assertEquals(1, driver.server.store().find("comments", "id", 2).getAsJsonArray("likedBy").size());

            list.findViewById(R.id.comment_icon).performClick();
            Activity add = driver.next();
            assertNotNull(add);
            EditText editText = add.findViewById(R.id.add_comment_et);
            int stored = driver.server.store().table("comments").size();
            add.findViewById(R.id.add_comment_submit).performClick();
            assertEquals(add.getString(R.string.comment_request_content), String.valueOf(editText.getError()));
            assertEquals(stored, driver.server.store().table("comments").size());
            assertFalse(add.isFinishing());
        }
    }

    @Test
    public void myCommentsListTheSignedInUsersComments() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Object[] login = new Object[1];
            UserManager.Companion.getInstance2().guestLogin2().subscribe(e -> login[0] = e, e -> login[0] = e);
            AppDriver.idleUntil(() -> login[0] != null);

            ARouter.getInstance().build("/comment/user").navigation();
            Activity mine = driver.next();
            RecyclerView rows = ((RefreshRecyclerView) mine.findViewById(R.id.refresh_layout)).getContentView();
            AppDriver.idleUntil(() -> !texts(rows, R.id.comment_item_content).isEmpty());
            assertEquals(List.of("学习了，受益匪浅。"), texts(rows, R.id.comment_item_content));
            assertEquals(List.of("基层党建工作要闻"), texts(rows, R.id.book_name));
            assertEquals(List.of("2024-05-07"), texts(rows, R.id.comment_item_date));
        }
    }

    private static List<String> texts(RecyclerView rows, int id) {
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
