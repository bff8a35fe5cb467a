/*
 * Drives the app end to end under Robolectric through the two ways it reaches video meetings: the
 * content screens a banner routes to, and the meeting app. Each test opens an AppDriver in
 * try-with-resources and signs in, either through the login screen or as a guest. It then routes
 * with ARouterUtils and picks up each newly opened activity with driver.next() before touching its
 * views. UI work and server calls finish later, so every check is first polled with
 * AppDriver.idleUntil on a view's text or on the zhumuUsers and zhumuMeetings tables of
 * driver.server.store(). The ZHUMUSdk singleton is checked for initialisation and login state
 * along the way.
 */
package com.norsavik.android.zhumu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zipow.videobox.view.sip.PasswordInputDialog;
import com.fenratia.zhumu.ZHUMUSdk;
import com.google.gson.JsonObject;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.libarch.arouter.ARouterUtils;
import com.norsavik.android.testing.AppDriver;
import com.norsavik.android.zhumu.ui.CreateMeetingActivity;
import com.norsavik.android.zhumu.ui.EnterMeetingActivity;
import com.norsavik.android.zhumu.ui.MeetingActivity;
import com.norsavik.android.zhumu.ui.MeetingConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Video meetings against the stand-in's meeting cloud, opened the way the home page opens them: a meeting banner
 * (content type 99) creates or joins one, the meeting app schedules them through the meeting SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {

    /**
     * Signs in as 张三 (who has an email, which his meeting account goes by) through the login screen.
     */
    private static void signIn(AppDriver driver) {
        // Fills the phone, password and code fields and clicks the login action. The final
        // assertion expects that click to open a further activity, so a rejected login stops the
        // test here rather than later.
        ARouter.getInstance().build("/user/login").navigation();
        Activity login = driver.next();
        ((EditText) login.findViewById(R.id.login_phone_number)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret");
        ((EditText) login.findViewById(R.id.login_verify)).setText("1234");
        login.findViewById(R.id.login_action_tv).performClick();
        assertNotNull(driver.next());
    }

    private static void guestLogin() {
        // Lambdas can only capture effectively final locals, so a one-slot array carries the
        // outcome out of the callbacks.
        Object[] login = new Object[1];
        // Success and error both store their value, so the wait below ends either way; a failed
        // guest login is not reported here.
        UserManager.Companion.getInstance2().guestLogin().subscribe(e -> login[0] = e, e -> login[0] = e);
        AppDriver.idleUntil(() -> login[0] != null);
    }

    /**
     * Reads a TextView's current text; the tests poll it inside idleUntil because the screens fill
     * these views only after their requests complete.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aBannerCreatesAMeetingUnderANewMeetingAccountWhichIsThenDeleted() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signIn(driver);
            // Content type 99 with extended type 1 routes to CreateMeetingActivity, and the banner
            // title arrives pre-filled as the topic.
            ARouterUtils.INSTANCE.navigateToContent(ARouterUtils.INSTANCE.getPathByContentTypeExtended(99, 1),
                    "0", "支部视频会议", 0);
            Activity create = driver.next();
            assertTrue(create instanceof CreateMeetingActivity);
            EditText topic = create.findViewById(R.id.meeting_topic);
            assertEquals("支部视频会议", topic.getText().toString());

            // A topic of a single space counts as empty, so clicking create sets the field error
            // instead of sending anything.
            topic.setText(" ");
            create.findViewById(R.id.meeting_create).performClick();
            assertEquals(create.getString(R.string.meeting_topic_empty), String.valueOf(topic.getError()));

            topic.setText("支部视频会议");
            create.findViewById(R.id.meeting_create).performClick();
            // meeting_info stays empty until the meeting exists, which makes its length the
            // completion signal for the create request.
            AppDriver.idleUntil(() -> text(create, R.id.meeting_info).length() > 0);
            // Creating the meeting also created a meeting account keyed by the signed-in user's
            // email, named after the user and set to MeetingConstants.DEFAULT_PASSWORD.
            JsonObject user = driver.server.store().find("zhumuUsers", "email", "zhangsan@example.com");
            assertEquals("张三", user.get("username").getAsString());
            assertEquals(MeetingConstants.DEFAULT_PASSWORD, user.get("password").getAsString());
            // The meeting is linked to that account by host_id, which must equal the account's
            // zcode.
            JsonObject meeting = driver.server.store().find("zhumuMeetings", "host_id", user.get("zcode").getAsString());
            assertEquals("支部视频会议", meeting.get("topic").getAsString());
            assertTrue(text(create, R.id.meeting_info).startsWith("会议号：" + meeting.get("id").getAsString()));

            // Deleting is complete once meeting_info shows meeting_deleted; after that the row
            // must be gone from zhumuMeetings.
            create.findViewById(R.id.meeting_delete).performClick();
            AppDriver.idleUntil(() -> text(create, R.id.meeting_info).equals(create.getString(R.string.meeting_deleted)));
            assertNull(driver.server.store().find("zhumuMeetings", "id", meeting.get("id").getAsString()));
        }
    }

    @Test
    public void theMeetingAppSignsInSchedulesListsAndDeletesMeetingsAndClosesTheAccount() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signIn(driver);
            // the app initialised the meeting SDK at its start
            AppDriver.idleUntil(() -> ZHUMUSdk.getInstance().isInitialized());
            assertTrue(ZHUMUSdk.getInstance().isInitialized());
            // APP_MEETING_OPEN opens MeetingActivity, which signs in to the meeting SDK with the
            // user's meeting account; the account label shows the email only after that login
            // succeeds.
            ARouterUtils.INSTANCE.navigateToApp(ARouterUtils.APP_MEETING_OPEN, 0, "视频会议", "n");
            Activity meetings = driver.next();
            assertTrue(meetings instanceof MeetingActivity);
            AppDriver.idleUntil(() -> text(meetings, R.id.meeting_account).equals("会议账号：zhangsan@example.com"));
            assertTrue(ZHUMUSdk.getInstance().isLoggedIn());

            ((EditText) meetings.findViewById(R.id.meeting_topic)).setText("五月党课");
            // Scheduling uses the typed topic; the list holding one item marks the end of the
            // request, and the store records the meeting with type "2".
            meetings.findViewById(R.id.meeting_schedule).performClick();
            ListView list = meetings.findViewById(R.id.meeting_list);
            AppDriver.idleUntil(() -> list.getCount() == 1);
            JsonObject scheduled = driver.server.store().find("zhumuMeetings", "topic", "五月党课");
            assertEquals("2", scheduled.get("type").getAsString());
            // Each list item's text ends with the topic, two spaces and the meeting number.
            assertTrue(String.valueOf(list.getItemAtPosition(0)).endsWith("五月党课  " + scheduled.get("id").getAsString()));

            // Clicking an item deletes that meeting directly, with no confirmation step; the list
            // then empties and the row disappears.
            list.performItemClick(null, 0, 0);
            AppDriver.idleUntil(() -> list.getCount() == 0);
            assertNull(driver.server.store().find("zhumuMeetings", "topic", "五月党课"));

            // Closing the account must both update the label and remove the zhumuUsers row. Both
            // conditions are polled together because they can complete in either order; after that
            // the SDK must be logged out.
            meetings.findViewById(R.id.meeting_delete_user).performClick();
            AppDriver.idleUntil(() -> text(meetings, R.id.meeting_account).equals(meetings.getString(R.string.meeting_user_deleted))
                    && driver.server.store().find("zhumuUsers", "email", "zhangsan@example.com") == null);
            assertFalse(ZHUMUSdk.getInstance().isLoggedIn());
        }
    }

    @Test
    public void aGuestGetsNoMeetingAccountAndAnAccountWithAnotherPasswordIsNotSignedIn() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            guestLogin();
            ARouterUtils.INSTANCE.navigateToContent(ARouterUtils.INSTANCE.getPathByContentTypeExtended(99, 1),
                    "0", "支部视频会议", 0);
            Activity create = driver.next();
            // As a guest, create ends with the meeting_user_failed toast rather than a field
            // error. meeting_info stays empty, and zhumuUsers keeps a single row.
            create.findViewById(R.id.meeting_create).performClick();
            AppDriver.idleUntil(() -> create.getString(R.string.meeting_user_failed).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(1, driver.server.store().table("zhumuUsers").size());
            assertEquals("", text(create, R.id.meeting_info));

            // The same driver then signs in as the regular user. An account for that email with a
            // different password is inserted before the meeting app opens, so the app's SDK login
            // with its own password must fail.
            signIn(driver);
            AppDriver.idleUntil(() -> ZHUMUSdk.getInstance().isInitialized());
            JsonObject account = new JsonObject();
            account.addProperty("zcode", "300001");
            account.addProperty("email", "zhangsan@example.com");
            account.addProperty("password", "changed-elsewhere");
            driver.server.store().insert("zhumuUsers", account);
            ARouterUtils.INSTANCE.navigateToApp(ARouterUtils.APP_MEETING_OPEN, 0, "视频会议", "n");
            Activity meetings = driver.next();
            // The label ends on meeting_login_failed. The inserted object still holds its own
            // password, and the SDK stays logged out.
            AppDriver.idleUntil(() -> text(meetings, R.id.meeting_account).equals(meetings.getString(R.string.meeting_login_failed)));
            assertEquals("changed-elsewhere", account.get("password").getAsString());
            assertFalse(ZHUMUSdk.getInstance().isLoggedIn());
        }
    }

    @Test
    public void aBannerJoinsAMeetingByNumberAskingForItsPasswordUntilItIsRight() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            guestLogin();
            AppDriver.idleUntil(() -> ZHUMUSdk.getInstance().isInitialized());
            // Content type 99 with extended type 2 routes to EnterMeetingActivity, with the
            // banner's id as the meeting number.
            ARouterUtils.INSTANCE.navigateToContent(ARouterUtils.INSTANCE.getPathByContentTypeExtended(99, 2),
                    "836205714", "支部视频学习会", 0);
            Activity join = driver.next();
            assertTrue(join instanceof EnterMeetingActivity);
            EditText number = join.findViewById(R.id.meeting_number);
            assertEquals("836205714", number.getText().toString());

            // Joining first asks for a password through the SDK's PasswordInputDialog. That
            // instance is kept so the wait after a wrong entry can tell a newly shown dialog from
            // it.
            join.findViewById(R.id.meeting_join).performClick();
            AppDriver.idleUntil(() -> dialog(join) != null);
            DialogFragment asked = dialog(join);
            // A wrong password brings up a new dialog instance and puts the SDK's 403
            // wrong-password message into meeting_state.
            typePassword(join, "1111");
            AppDriver.idleUntil(() -> dialog(join) != null && dialog(join) != asked);
            assertEquals(join.getString(R.string.zm_sip_wrong_password_403_msg_73824), text(join, R.id.meeting_state));

            // The right password joins the meeting, and the state shows the entered text followed
            // by the number.
            typePassword(join, "2468");
            AppDriver.idleUntil(() -> text(join, R.id.meeting_state).equals("已进入会议 836205714"));

            // An unknown number fails asynchronously, with 8 shown in the state text. An empty
            // number is refused with a field error during the click itself, so no wait is needed
            // there.
            number.setText("123");
            join.findViewById(R.id.meeting_join).performClick();
            AppDriver.idleUntil(() -> text(join, R.id.meeting_state).equals("加入会议失败（8）"));
            number.setText("");
            join.findViewById(R.id.meeting_join).performClick();
            assertEquals(join.getString(R.string.meeting_number_empty), String.valueOf(number.getError()));
        }
    }

    /**
     * Gives the password dialog currently shown for the activity, or null while there is none; the
     * waits above depend on that null.
     */
    private static DialogFragment dialog(Activity activity) {
        return PasswordInputDialog.getPasswordInputDialog((FragmentActivity) activity);
    }

    private static void typePassword(Activity activity, String password) {
        // A DialogFragment creates its Dialog only once shown, so the assertion guards the cast
        // result before the edtPassword field is filled and the positive button clicked.
        AlertDialog shown = (AlertDialog) dialog(activity).getDialog();
        assertNotNull(shown);
        ((EditText) shown.findViewById(R.id.edtPassword)).setText(password);
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
