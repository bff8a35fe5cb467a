/*
 * Tests the comment screens against comments seeded in the server store: a content's floors with
 * their likes, the refusal of an empty comment, the signed-in user's own comments, and deleting
 * one's own reply and floor from the long-press menu. The first two tests sign in as a guest. The
 * last signs in through the login screen, so the comments the store holds for that user count as
 * his own. Every list is read through the local texts helper, which sees only the children
 * attached at that moment.
 */
package com.norsavik.android.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A content's comments from the stand-in: shown floor by floor, a like changes the count, an empty comment is refused,
 * one's own comments are deleted from the floor's menu, one after the other.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentListTest {

    @Test
    public void theListShowsTheCommentsAndALikeCountsOnce() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Object[] login = new Object[1];
            UserManager.Companion.getInstance2().guestLogin().subscribe(e -> login[0] = e, e -> login[0] = e);
            // The subscribe handlers fill the slot on success or on error, so the wait ends either
            // way.
            AppDriver.idleUntil(() -> login[0] != null);

            // CommentListActivity.start needs an existing activity to start from, so a bare one is
            // built and set up for it.
            CommentListActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), 101, 1, "test");
            Activity list = driver.next();
            RecyclerView rows = ((RefreshRecyclerView) list.findViewById(R.id.refresh_layout)).getContentView();
            AppDriver.idleUntil(() -> texts(rows, R.id.comment_body).size() == 3);
            assertEquals(List.of("第三章的案例很有启发。", "这本书讲得很透彻，值得反复学习。", "李四：同感，一起学习。"),
                    texts(rows, R.id.comment_body));
            // Only two rows carry a like count, so three bodies give two counts: 0 for the first
            // and 1 for the second.
            assertEquals(List.of("0", "1"), texts(rows, R.id.comment_zan));

            // Child 0 is the list's refresh header, so child 1 is the first comment row, whose
            // count goes from 0 to 1.
            rows.getChildAt(1).findViewById(R.id.comment_zan).performClick();
            AppDriver.idleUntil(() -> texts(rows, R.id.comment_zan).get(0).equals("1"));
            assertEquals(List.of("1", "1"), texts(rows, R.id.comment_zan));
            // Comment 2's likedBy holds one entry after the single like.
            assertEquals(1, driver.server.store().find("comments", "id", 2).getAsJsonArray("likedBy").size());

            list.findViewById(R.id.comment_icon).performClick();
            Activity add = driver.next();
            assertNotNull(add);
            EditText editText = add.findViewById(R.id.add_comment_et);
            // The table size is taken before the empty submit, so the check below shows that
            // nothing was stored.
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
            UserManager.Companion.getInstance2().guestLogin().subscribe(e -> login[0] = e, e -> login[0] = e);
            AppDriver.idleUntil(() -> login[0] != null);

            ARouter.getInstance().build("/comment/user").navigation();
            Activity mine = driver.next();
            RecyclerView rows = ((RefreshRecyclerView) mine.findViewById(R.id.refresh_layout)).getContentView();
            // Waits for any row, then expects exactly one: the signed-in guest's comment.
            AppDriver.idleUntil(() -> !texts(rows, R.id.comment_item_content).isEmpty());
            assertEquals(List.of("学习了，受益匪浅。"), texts(rows, R.id.comment_item_content));
            assertEquals(List.of("基层党建工作要闻"), texts(rows, R.id.book_name));
            assertEquals(List.of("2024-05-07"), texts(rows, R.id.comment_item_date));

            // the user's only comment is deleted, then the list is pulled down
            driver.server.store().table("comments").remove(driver.server.store().find("comments", "commentContent", "学习了，受益匪浅。"));
            ((RefreshRecyclerView) mine.findViewById(R.id.refresh_layout)).startRefresh();
            // The comment is removed from the store directly, so only the refresh can empty the
            // list; an empty list here means it reloaded.
            AppDriver.idleUntil(() -> texts(rows, R.id.comment_item_content).isEmpty());
        }
    }

    @Test
    public void aLongPressOnOnesOwnCommentDeletesIt() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // 张三 signs in the way the app does, through the login screen
            ARouter.getInstance().build("/user/login").navigation();
            Activity login = driver.next();
            ((EditText) login.findViewById(R.id.login_phone_number)).setText("13800000001");
            ((EditText) login.findViewById(R.id.login_password)).setText("secret");
            ((EditText) login.findViewById(R.id.login_verify)).setText("1234");
            login.findViewById(R.id.login_action_tv).performClick();
            // Takes the screen the login opens, so the next driver.next() returns the comment
            // list.
            driver.next();

            CommentListActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), 101, 1, "test");
            RecyclerView rows = ((RefreshRecyclerView) driver.next().findViewById(R.id.refresh_layout)).getContentView();
            AppDriver.idleUntil(() -> texts(rows, R.id.comment_body).size() == 3);
            rows.getChildAt(2).performClick(); // his floor, below the newer one and the list's refresh header
            Activity detail = driver.next();
            RecyclerView floor = ((RefreshRecyclerView) detail.findViewById(R.id.refresh_layout)).getContentView();
            // Waits until the floor's page has more than two children, so index 2 exists for the
            // long press.
            AppDriver.idleUntil(() -> floor.getChildCount() > 2);

            floor.getChildAt(2).performLongClick(); // someone else's reply: no menu
            assertNull(ShadowDialog.getLatestDialog());
            ((EditText) detail.findViewById(R.id.comment_reply_et)).setText("补充一句。");
            detail.findViewById(R.id.comment_reply_send).performClick();
            // Three bodies once the new reply appears under the floor.
            AppDriver.idleUntil(() -> texts(floor, R.id.comment_body).size() == 3);

            floor.getChildAt(3).performLongClick(); // his new reply, then his floor: two deletes in one screen
            RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
            // For one's own comment the menu offers a single delete item.
            AppDriver.idleUntil(() -> menu.getChildCount() == 1);
            assertEquals(List.of(detail.getString(R.string.comment_delete)), texts(menu, R.id.dialog_item));
            menu.getChildAt(0).performClick();
            AppDriver.idleUntil(() -> texts(floor, R.id.comment_body).size() == 2);
            // The reply is gone from the store, not only from the screen.
            assertNull(driver.server.store().find("comments", "commentContent", "补充一句。"));
            floor.getChildAt(1).performLongClick();
            // The same menu view is waited on until it is shown and laid out again, so its first
            // child is ready to click.
            AppDriver.idleUntil(() -> menu.isShown() && !menu.isLayoutRequested());
            menu.getChildAt(0).performClick();
            // Deleting the floor closes the detail screen, after which comments 1 and 3 are both
            // gone from the store.
            AppDriver.idleUntil(detail::isFinishing);
            assertNull(driver.server.store().find("comments", "id", 1));
            assertNull(driver.server.store().find("comments", "id", 3));
        }
    }

    /**
     * Same walk as the party tests' helper: the text of the id's view in each attached child, with
     * children lacking it skipped.
     */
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
