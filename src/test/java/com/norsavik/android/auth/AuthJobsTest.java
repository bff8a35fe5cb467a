/*
 * Robolectric end-to-end tests that drive the auth module's screens against an in-process fake
 * server held by AppDriver. Each test opens a driver in try-with-resources and signs in through
 * the real login screen or as a guest. It then clicks real views and uses AppDriver.idleUntil to
 * wait until the asynchronous work shows up in views or in the server's store, before asserting on
 * both. driver.next() returns the next started activity, or null when there is none, so each
 * navigation is followed by one next() call. Private helpers at the end seed credits, open the
 * profile tab, read text views, query the token provider and sign in.
 */
package com.norsavik.android.auth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.JsonObject;
import com.norsavik.android.auth.service.MsgSyncWorker;
import com.norsavik.android.auth.service.UpdateApkService;
import com.norsavik.android.auth.ui.account.ActiveNextActivity;
import com.norsavik.android.auth.ui.account.ChooseEnterpriseActivity;
import com.norsavik.android.auth.ui.account.ForgetPwdActivity;
import com.norsavik.android.auth.ui.account.LoginActivity;
import com.norsavik.android.auth.ui.honor.MedalWallActivity;
import com.norsavik.android.auth.ui.honor.MyMedalActivity;
import com.norsavik.android.auth.ui.honor.RankListActivity;
import com.norsavik.android.auth.ui.honor.StudyRankActivity;
import com.norsavik.android.auth.ui.log.UserLogActivity;
import com.norsavik.android.auth.ui.message.PushMessageActivity;
import com.norsavik.android.auth.ui.message.UserMessageActivity;
import com.norsavik.android.auth.ui.profile.AboutActivity;
import com.norsavik.android.auth.ui.profile.ContentTaskActivity;
import com.norsavik.android.auth.ui.profile.OnlineServiceActivity;
import com.norsavik.android.auth.ui.profile.ProfileFragment;
import com.norsavik.android.auth.ui.profile.UserInfoActivity;
import com.norsavik.android.auth.ui.record.UserRecordActivity;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.libarch.arouter.ARouterUtils;
import com.norsavik.android.libarch.cache.GlobalSharedPreferences;
import com.norsavik.android.libarch.provider.AccountService;
import com.norsavik.android.libarch.utils.MultiProcessSpUtils;
import com.norsavik.android.libnet.bean.ConfigBean;
import com.norsavik.android.liblist.RefreshRecyclerView;
import com.norsavik.android.service.ui.DyMainActivity;
import com.norsavik.android.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Robolectric runs every test on a simulated device inside the JVM, so activities, dialogs,
 * notifications and content providers are real objects that can be inspected through shadowOf.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {

    /**
     * Covers three things in one session: the saved user keeps no password, the multi-process
     * token provider serves the same token as UserManager, and mark-all-read reaches the server.
     */
    @Test
    public void aSignedInUserOpensTheMessagesFromTheProfileTabAndMarksThemAllReadAndTheProviderGivesTheToken() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity main = signIn(driver);
            // the user that is saved keeps no password, not even the one encrypted for the server
            assertEquals("", UserManager.Companion.getInstance2().getUserInfo().getPassword());
            String token = UserManager.Companion.getInstance2().getLoginToken();
            // The provider value is written after sign-in finishes, so the test waits for it to
            // match before asserting.
            AppDriver.idleUntil(() -> token.equals(providedToken(driver)));
            assertEquals(token, providedToken(driver));
            openProfile(main).getView().findViewById(R.id.profileMessage).performClick();

            Activity messages = driver.next();
            assertTrue(messages instanceof UserMessageActivity);
            RefreshRecyclerView list = messages.findViewById(R.id.refresh_layout);
            // Waits for at least three messages to load, so the mark-all click acts on a populated
            // list.
            AppDriver.idleUntil(() -> list.getAdapter().getItemCount() >= 3);
            messages.findViewById(R.id.messageMarkAll).performClick();
            // Marking all opens a confirmation dialog, and the action runs only once its ensure
            // button is clicked.
            ShadowDialog.getLatestDialog().findViewById(R.id.pop_ensure).performClick();

            // Polls the store until every message of user 2 is read, because the mark request
            // completes asynchronously.
            AppDriver.idleUntil(() -> driver.server.store().where("messages", "userId", 2).stream()
                    .allMatch(m -> m.get("read").getAsBoolean()));
            assertTrue(driver.server.store().where("messages", "userId", 2).stream().allMatch(m -> m.get("read").getAsBoolean()));
            // Message 4 must stay unread; since all of user 2's messages are now read, message 4
            // is outside the signed-in user's set, and this shows the request touches only that
            // user's rows.
            assertFalse(driver.server.store().find("messages", "id", 4).get("read").getAsBoolean());
        }
    }

    /**
     * Renewing the token must not end the old session: the old token still resolves to user 2 on
     * the server, and no login screen is started while the loads finish.
     */
    @Test
    public void theTokenRenewedOnTheProfileTabLeavesTheRequestsStillCarryingTheOldOneSignedIn() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signIn(driver);
            String old = UserManager.Companion.getInstance2().getLoginToken();
            // the signed-in user comes back to the main page: its tabs load while the profile renews the token
            openProfile(Robolectric.buildActivity(DyMainActivity.class).setup().get());
            // Waits until the profile tab has stored a token different from the one taken at
            // sign-in.
            AppDriver.idleUntil(() -> !old.equals(UserManager.Companion.getInstance2().getLoginToken()));

            // The server's session for the old token still belongs to user 2.
            assertEquals(2, driver.server.store().session(old).userId);
            assertNull(driver.next()); // no login screen while the home and profile loads finish
        }
    }

    /**
     * Seeds a party-log row for the current month with status 1, ticks it on the log screen,
     * submits, and expects status 2 in the store.
     */
    @Test
    public void thePartyWorkLogMarksTheCheckedItemsOfThisMonthDone() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signIn(driver);
            JsonObject log = new JsonObject();
            log.addProperty("userId", 2);
            // The month is formatted as year/month from today, so the row belongs to the month the
            // screen is showing.
            log.addProperty("month", new SimpleDateFormat("yyyy/MM").format(new Date()));
            log.addProperty("type", 1);
            log.addProperty("status", 1);
            log.addProperty("title", "支部学习");
            log.addProperty("content", "学习党史");
            // The id assigned by the store is kept so the row can be found again after the update.
            long id = driver.server.store().insert("partyLogs", log).get("id").getAsLong();

            ARouter.getInstance().build("/user/log").navigation();
            Activity logs = driver.next();
            assertTrue(logs instanceof UserLogActivity);
            // Waits for the footer holding the checkbox and the action button to become visible
            // before clicking them.
            AppDriver.idleUntil(() -> logs.findViewById(R.id.log_footer_layout).getVisibility() == View.VISIBLE);
            logs.findViewById(R.id.log_ckeckBox).performClick();
            logs.findViewById(R.id.log_action_tv).performClick();

            AppDriver.idleUntil(() -> log.get("status").getAsInt() == 2);
            // The stored row has moved from status 1 to status 2.
            assertEquals(2, driver.server.store().find("partyLogs", "id", id).get("status").getAsInt());
        }
    }

    /**
     * Follows the update path from the settings screen into UpdateApkService and checks the
     * notification that service posts.
     */
    @Test
    public void theSettingsOfferTheNewVersionAndHandItsDownloadToTheUpdateService() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // A guest session is all this path uses; no account sign-in happens.
            guest();
            ARouter.getInstance().build("/user/setting").navigation();
            Activity settings = driver.next();
            settings.findViewById(R.id.setting_update).performClick();
            // The update offer is shown as a popup window rather than a dialog, so the test polls
            // for the latest popup.
            AppDriver.idleUntil(() -> shadowOf(driver.app).getLatestPopupWindow() != null);
            shadowOf(driver.app).getLatestPopupWindow().getContentView().findViewById(R.id.update_ok).performClick();

            Intent download = shadowOf(driver.app).getNextStartedService();
            assertEquals(UpdateApkService.class.getName(), download.getComponent().getClassName());
            // The download address handed to the service is expected to end with the 1.1.0 package
            // path.
            assertTrue(download.getStringExtra("download_url").endsWith("static/app-1.1.0.apk"));
            // the finished download's notification hands out no intent that another app could fill in
            Robolectric.buildService(UpdateApkService.class, download).create().startCommand(0, 1);
            NotificationManager notifications = (NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE);
            // runStartedServices runs on each poll, so services started along the way also run
            // until a notification with a delete intent appears.
            AppDriver.idleUntil(() -> {
                driver.runStartedServices();
                return shadowOf(notifications).getAllNotifications().stream().anyMatch(n -> n.deleteIntent != null);
            });
            // The first posted notification is taken as the finished download's notification.
            Notification done = shadowOf(notifications).getAllNotifications().get(0);
            assertTrue(shadowOf(done.deleteIntent).isImmutable() && shadowOf(done.contentIntent).isImmutable());
        }
    }

    /**
     * A guest holds a token but is not logged in, so a route built in the auth group is diverted
     * to LoginActivity.
     */
    @Test
    public void aGuestIsSentToLoginForAGroupAuthRouteAndTheAccountServiceGivesTheGuestToken() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            guest();
            String token = UserManager.Companion.getInstance2().getLoginToken();
            AccountService accounts = ARouter.getInstance().navigation(AccountService.class);
            // The account service found through ARouter returns the same guest token that
            // UserManager holds.
            assertEquals(token, accounts.getToken2());
            assertFalse(accounts.isLogin());

            // The second argument to build is the route group; this group is the one the test
            // expects to require login.
            ARouter.getInstance().build("/comment/add", "auth").navigation();
            assertTrue(driver.next() instanceof LoginActivity);
        }
    }

    /**
     * The share board is an AlertDialog list of three items, and the third one copies a download
     * link to the clipboard.
     */
    @Test
    public void sharingTheAppOpensTheShareBoardWhoseCopyButtonCopiesTheDownloadAddress() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            openProfile(signIn(driver)).getView().findViewById(R.id.profileShare).performClick();
            AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(3, board.getListView().getCount());
            assertEquals("复制链接", board.getListView().getItemAtPosition(2));
            shadowOf(board).clickOnItem(2);

            // The copied text must end with the configured Android download URL, or with the
            // built-in share URL when that setting is empty.
            String configured = GlobalSharedPreferences.getInstance(driver.app).getSetting(ConfigBean.ANDROID_URL);
            String copied = ((ClipboardManager) driver.app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
            assertTrue(copied.endsWith(configured.isEmpty() ? ConfigBean.SHARE_URL : configured));
        }
    }

    /**
     * Two credit rows for this year are seeded before sign-in; the rank list is expected to show
     * three items, with the two seeded members at positions 1 and 2.
     */
    @Test
    public void theRankListFromTheProfileTabRanksTheYearsCreditsAndItsFooterOpensTheStudyRank() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            addCredits(driver);
            ProfileFragment profile = openProfile(signIn(driver));
            profile.getView().findViewById(R.id.profileRank).performClick();
            Activity ranks = driver.next();
            assertTrue(ranks instanceof RankListActivity);
            RecyclerView list = ranks.findViewById(R.id.rank_list_recycle);
            // The wait also requires a bound holder at position 1, because
            // findViewHolderForAdapterPosition returns null until layout has run.
            AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3
                    && list.findViewHolderForAdapterPosition(1) != null);
            assertEquals("李四", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.rank_list_memberTV));
            assertEquals("张三", text(list.findViewHolderForAdapterPosition(2).itemView, R.id.rank_list_memberTV));

            // The footer link leads from the rank list to the study rank screen.
            ranks.findViewById(R.id.rank_list_footer_gotoStudy).performClick();
            Activity study = driver.next();
            assertTrue(study instanceof StudyRankActivity);
            // 120 is the credit seeded for user 2, the signed-in user, so it must appear in that
            // user's score text.
            AppDriver.idleUntil(() -> text(study.getWindow().getDecorView(), R.id.user_score).contains("120"));
            assertTrue(text(study.getWindow().getDecorView(), R.id.user_score).contains("120"));
        }
    }

    /**
     * Seeds credits, opens the medal wall and moves its pager to the third page (index 2), whose
     * list should hold one member.
     */
    @Test
    public void theMedalWallListsTheHoldersOfTheLevelOnItsPage() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            addCredits(driver);
            ProfileFragment profile = openProfile(signIn(driver));
            profile.getView().findViewById(R.id.profileMedalWall).performClick();
            Activity wall = driver.next();
            assertTrue(wall instanceof MedalWallActivity);
            ((ViewPager) wall.findViewById(R.id.viewpager)).setCurrentItem(2);
            RecyclerView holders = wall.findViewById(R.id.refresh_layout);
            // Waits until the list on that page is visible and holds exactly one item; the count
            // label must then read 1.
            AppDriver.idleUntil(() -> holders.getVisibility() == View.VISIBLE && holders.getAdapter().getItemCount() == 1);
            assertEquals(1, holders.getAdapter().getItemCount());
            assertEquals(wall.getString(R.string.medalwall_count, 1), text(wall.getWindow().getDecorView(), R.id.data_count));
        }
    }

    /**
     * Checks the record screen against the fixture data: the read count of 4, a first pie slice
     * worth exactly 50, and four interaction counts.
     */
    @Test
    public void myRecordsChartTheStudyAndCountTheCommentsAndLikes() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            ProfileFragment profile = openProfile(signIn(driver));
            profile.getView().findViewById(R.id.profileExp).performClick();
            Activity records = driver.next();
            assertTrue(records instanceof UserRecordActivity);
            View root = records.getWindow().getDecorView();
            // Waits for one text from the study section and one from the interaction section
            // before asserting.
            AppDriver.idleUntil(() -> !text(root, R.id.study_read_count).isEmpty() && !text(root, R.id.interact_comment).isEmpty());
            assertEquals(records.getString(R.string.record_study_read_count, "4"), text(root, R.id.study_read_count));
            PieChart pie = records.findViewById(R.id.pie_chart);
            assertEquals(50f, pie.getData().getDataSets().get(0).getEntries().get(0).getValue(), 0f);
            // 张三 wrote comments 1 and 4, liked comment 5, and got a like and a reply on comment 1
            assertEquals(records.getString(R.string.record_interact_comment, "2"), text(root, R.id.interact_comment));
            assertEquals(records.getString(R.string.record_interact_like, "1"), text(root, R.id.interact_like));
            assertEquals(records.getString(R.string.record_interact_liked, "1"), text(root, R.id.interact_liked));
            assertEquals(records.getString(R.string.record_interact_commented, "1"), text(root, R.id.interact_commented));
        }
    }

    /**
     * Picking the girl option in the sex dialog must show 女 on the screen and store sex 2 both on
     * the server and in UserManager.
     */
    @Test
    public void theUserInfoScreenChangesTheSex() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            ProfileFragment profile = openProfile(signIn(driver));
            profile.getView().findViewById(R.id.profileAvatarName).performClick();
            Activity info = driver.next();
            assertTrue(info instanceof UserInfoActivity);
            info.findViewById(R.id.user_info_sex_layout).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.user_sex_girl).performClick();

            // The label changes only after the server call returns, so the wait is on the text
            // view.
            AppDriver.idleUntil(() -> "女".equals(text(info.getWindow().getDecorView(), R.id.user_info_sex)));
            assertEquals(2, driver.server.store().find("users", "userId", 2).get("sex").getAsInt());
            assertEquals(2, UserManager.Companion.getInstance2().getSex());
        }
    }

    /**
     * Walks the gallery pick and crop requests by hand and expects the picked file's exact bytes
     * to reach the server as the avatar.
     */
    @Test
    public void aPictureFromTheGalleryCroppedOnTheUserInfoScreenBecomesTheAvatar() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // Storage permission is granted in advance so the gallery option starts the pick
            // intent directly.
            shadowOf(driver.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            ProfileFragment profile = openProfile(signIn(driver));
            profile.getView().findViewById(R.id.profileAvatarName).performClick();
            Activity info = driver.next();
            info.findViewById(R.id.user_info_avatar_layout).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.userinfo_dialog_local).performClick();
            // The pick request is only recorded, not launched; its result is returned later with
            // receiveResult.
            Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());

            // the FileProvider keeps its roots from an earlier test's app in this JVM
            ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
            // A 200x200 bitmap is written PNG-compressed into the cache dir; its bytes are what
            // the server must end up holding.
            File picture = new File(info.getCacheDir(), "avatar.jpg");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
            assertEquals("com.android.camera.action.CROP", crop.getAction());
            // The crop result carries no data intent, yet the upload asserted below holds the
            // picked file's bytes.
            shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);

            AppDriver.idleUntil(() -> driver.server.store().find("users", "userId", 2).has("avatar"));
            // The server keeps the avatar Base64-encoded, so it is decoded before comparing bytes.
            assertArrayEquals(Files.readAllBytes(picture.toPath()), java.util.Base64.getDecoder().decode(
                    driver.server.store().find("users", "userId", 2).get("avatar").getAsString()));
        }
    }

    /**
     * Choosing a listed account in the settings lands on the main page with a new token whose
     * session is still user 2.
     */
    @Test
    public void theSettingsSwitchToAnAccountSignedInBeforeWithARenewedToken() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signIn(driver);
            String token = UserManager.Companion.getInstance2().getLoginToken();
            ARouter.getInstance().build("/user/setting").navigation();
            driver.next().findViewById(R.id.setting_change_user).performClick();
            Activity accounts = driver.next();
            RecyclerView list = accounts.findViewById(R.id.change_user_list);
            // The account list fills asynchronously, so the wait is on its first child view.
            AppDriver.idleUntil(() -> list.getChildCount() > 0);
            assertEquals("13800000001", text(list.getChildAt(0), R.id.change_user_text));
            list.getChildAt(0).findViewById(R.id.change_user_item).performClick();

            assertTrue(driver.next() instanceof DyMainActivity);
            // The account list finishes itself once the main page has started.
            assertTrue(accounts.isFinishing());
            assertFalse(token.equals(UserManager.Companion.getInstance2().getLoginToken()));
            assertEquals(2, driver.server.store().session(UserManager.Companion.getInstance2().getLoginToken()).userId);
        }
    }

    /**
     * An unknown phone gets a dialog and no stored code; a known phone stores a code and moves to
     * the next step with the number filled in.
     */
    @Test
    public void changingThePasswordFromTheSettingsSendsTheCodeToAKnownPhoneAndRefusesAnUnknownOne() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            guest();
            ARouter.getInstance().build("/user/setting").navigation();
            driver.next().findViewById(R.id.setting_password).performClick();
            Activity forget = driver.next();
            assertTrue(forget instanceof ForgetPwdActivity);
            ((EditText) forget.findViewById(R.id.forget_pwd_phone_input)).setText("13900000000");
            forget.findViewById(R.id.forget_pwd_goto_next).performClick();
            AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // An empty verifyCodes table shows that no code was issued for the unknown number.
            assertTrue(driver.server.store().table("verifyCodes").isEmpty());

            ((EditText) forget.findViewById(R.id.forget_pwd_phone_input)).setText("13800000001");
            forget.findViewById(R.id.forget_pwd_goto_next).performClick();
            Activity next = driver.next();
            assertTrue(next instanceof ActiveNextActivity);
            // The code was issued for the known number, which the next screen also shows.
            assertEquals("13800000001", driver.server.store().table("verifyCodes").get(0).get("mobile").getAsString());
            assertEquals("13800000001", ((EditText) next.findViewById(R.id.active_phone_number)).getText().toString());
        }
    }

    /**
     * A single MsgSyncWorker run for the signed-in user must post exactly two notifications.
     */
    @Test
    public void theMessageSyncNotifiesTheNewUnreadMessagesOfTheSignedInUser() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signIn(driver);
            WorkManager.getInstance(driver.app).enqueue(OneTimeWorkRequest.from(MsgSyncWorker.class));
            NotificationManager notifications = (NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE);
            AppDriver.idleUntil(() -> shadowOf(notifications).size() == 2);
            assertEquals(2, shadowOf(notifications).size());
            // getNotification(2) looks up the notification with id 2, not the item at position 2.
            assertEquals("三会一课通知", shadowOf(shadowOf(notifications).getNotification(2)).getContentTitle().toString());
        }
    }

    /**
     * A phone tied to two enterprises reaches the enterprise chooser at login; choosing the second
     * gives eid 2, and switching from the profile tab to the first gives eid 1.
     */
    @Test
    public void anAccountOfTwoEnterprisesChoosesOneAtLoginAndSwitchesFromTheProfileTab() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity choice = signIn(driver, "13800000002");
            assertTrue(choice instanceof ChooseEnterpriseActivity);
            RecyclerView list = choice.findViewById(R.id.enterprise_list);
            AppDriver.idleUntil(() -> list.getChildCount() == 2);
            // Selects the second enterprise row, then confirms the choice.
            list.getChildAt(1).performClick();
            choice.findViewById(R.id.enterprise_confirm).performClick();
            Activity main = driver.next();
            assertEquals(2L, (long) UserManager.Companion.getInstance2().getUserInfo().getEid());

            View profile = openProfile(main).getView();
            // The switch button is waited for because it is not visible right away when the
            // profile opens.
            AppDriver.idleUntil(() -> profile.findViewById(R.id.profileSwitchOrganization).getVisibility() == View.VISIBLE);
            profile.findViewById(R.id.profileSwitchOrganization).performClick();
            Activity switching = driver.next();
            RecyclerView enterprises = switching.findViewById(R.id.enterprise_list);
            AppDriver.idleUntil(() -> enterprises.getChildCount() == 2);
            enterprises.getChildAt(0).performClick();
            switching.findViewById(R.id.enterprise_confirm).performClick();
            assertTrue(driver.next() instanceof DyMainActivity);
            assertEquals(1L, (long) UserManager.Companion.getInstance2().getUserInfo().getEid());
            assertEquals("诺萨维克机关党委", UserManager.Companion.getInstance2().getUserInfo().getEnterpriseName());
        }
    }

    /**
     * Opens the study tasks route, then resolves a content route and expects the push-message
     * screen to load message 3's notice.
     */
    @Test
    public void theStudyTasksAndATextMessageOpenAtTheirRoutes() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signIn(driver);
            ARouter.getInstance().build("/user/task").navigation();
            Activity tasks = driver.next();
            assertTrue(tasks instanceof ContentTaskActivity);
            AppDriver.idleUntil(() -> tasks.findViewById(R.id.contentTaskTitle) != null);
            assertEquals("党章学习", text(tasks.getWindow().getDecorView(), R.id.contentTaskTitle));

            // Content type 5 with second argument 0 must resolve to the push-message screen
            // asserted next; id 3 is the message whose notice it loads.
            ARouterUtils.INSTANCE.navigateToContent(ARouterUtils.INSTANCE.getPathByContentTypeExtended(5, 0), "3", "欢迎", 0);
            Activity message = driver.next();
            assertTrue(message instanceof PushMessageActivity);
            AppDriver.idleUntil(() -> !text(message.getWindow().getDecorView(), R.id.pushMessageNotice).isEmpty());
            assertEquals("欢迎使用智慧党建", text(message.getWindow().getDecorView(), R.id.pushMessageNotice));
        }
    }

    /**
     * Activates an account: requests an SMS code, fills the form, sees an over-long password
     * refused, then submits a valid one and reaches the enterprise chooser.
     */
    @Test
    public void activatingAnAccountSetsThePasswordWithTheSmsCodeAndSignsIn() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            ARouter.getInstance().build("/user/login").navigation();
            Activity login = driver.next();
            ((ViewPager) login.findViewById(R.id.login_view_pager)).setCurrentItem(1);
            AppDriver.idleUntil(() -> login.findViewById(R.id.active_phone_number) != null);
            ((EditText) login.findViewById(R.id.active_phone_number)).setText("13800000002");
            login.findViewById(R.id.active_verify_code).performClick();
            AppDriver.idleUntil(() -> !driver.server.store().table("verifyCodes").isEmpty());
            // The code is read from the server's store to fill in the form.
            String code = driver.server.store().table("verifyCodes").get(0).get("code").getAsString();
            TextView codeButton = login.findViewById(R.id.active_verify_code);
            // Waits until the button shows the countdown text for 89, which shows the countdown
            // has started.
            AppDriver.idleUntil(() -> codeButton.getText().toString().equals(login.getString(R.string.active_verify_countdown, 89)));
            ((EditText) login.findViewById(R.id.active_verify)).setText(code);
            assertFalse(codeButton.isEnabled()); // no second code while the countdown runs
            ((CompoundButton) login.findViewById(R.id.active_agree_ckeckBox)).setChecked(true);
            ((EditText) login.findViewById(R.id.active_password)).setText("Party2024!Party2024!");
            ((EditText) login.findViewById(R.id.active_ensure_pw)).setText("Party2024!Party2024!");
            login.findViewById(R.id.active_action_tv).performClick(); // longer than 15: refused before any request
            // The 20-character entry produces the err_short_password toast without contacting the
            // server.
            assertEquals(login.getString(R.string.err_short_password), ShadowToast.getTextOfLatestToast());
            ((EditText) login.findViewById(R.id.active_password)).setText("Party2024!");
            ((EditText) login.findViewById(R.id.active_ensure_pw)).setText("Party2024!");
            // The 10-character password passes the local check, and the request goes out.
            login.findViewById(R.id.active_action_tv).performClick();

            assertTrue(driver.next() instanceof ChooseEnterpriseActivity);
            // The new account, user 3, is stored with the password that was typed.
            assertEquals("Party2024!", driver.server.store().find("users", "userId", 3).get("password").getAsString());
        }
    }

    /**
     * Checks that the points page loads the configured integral page, the online service loads the
     * service page, and About shows the app name with V1.0.
     */
    @Test
    public void myPointsLoadTheConfiguredPagesThatAboutAndTheOnlineServiceShow() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            View profile = openProfile(signIn(driver)).getView();
            profile.findViewById(R.id.profileCreditLayout).performClick();
            Activity points = driver.next();
            assertTrue(points instanceof MyMedalActivity);
            WebView page = points.findViewById(R.id.web_webview);
            // The web view gets its URL only after the page setting arrives, so the test waits for
            // the first loaded URL.
            AppDriver.idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
            assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("static/integral.html"));

            profile.findViewById(R.id.profileService).performClick();
            Activity service = driver.next();
            assertTrue(service instanceof OnlineServiceActivity);
            assertTrue(shadowOf((WebView) service.findViewById(R.id.web_webview)).getLastLoadedUrl().contains("static/service.html"));

            profile.findViewById(R.id.profileAbout).performClick();
            Activity about = driver.next();
            assertTrue(about instanceof AboutActivity);
            // About shows the app name followed directly by V1.0.
            assertEquals(about.getString(R.string.app_name) + "V1.0", text(about.getWindow().getDecorView(), R.id.aboutVersionName));
        }
    }

    /**
     * Replaces this year's credit rows with two fixed ones: user 2 with credit 120, read time 900
     * and honor 3, and user 3 with 150, 600 and 4.
     */
    private static void addCredits(AppDriver driver) {
        int year = java.time.Year.now().getValue();
        // Existing rows for this year are removed first, so earlier fixtures cannot change the
        // counts the tests expect.
        driver.server.store().table("credits").removeIf(c -> c.get("year").getAsInt() == year);
        // Each row holds userId, credit, readTime and honor, in that order.
        long[][] rows = {{2, 120, 900, 3}, {3, 150, 600, 4}};
        for (long[] row : rows) {
            JsonObject credit = new JsonObject();
            credit.addProperty("userId", row[0]);
            credit.addProperty("year", year);
            credit.addProperty("credit", row[1]);
            credit.addProperty("readTime", row[2]);
            credit.addProperty("honor", row[3]);
            credit.addProperty("structureName", "第一党支部");
            driver.server.store().table("credits").add(credit);
        }
    }

    /**
     * Clicks the profile tab and waits until the fragment is attached and has a view, since it
     * appears only after its transaction runs.
     */
    private static ProfileFragment openProfile(Activity main) {
        main.findViewById(com.norsavik.android.service.R.id.navi_profile).performClick();
        AppDriver.idleUntil(() -> profile(main) != null && profile(main).getView() != null);
        return profile(main);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String providedToken(AppDriver driver) {
        // Reads the token key from the multi-process provider: BASE_URI plus the key name, with
        // the value in the CURSOR_VALUE column.
        try (Cursor cursor = driver.app.getContentResolver()
                .query(Uri.parse(MultiProcessSpUtils.INSTANCE.getBASE_URI() + "token"), null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex(MultiProcessSpUtils.INSTANCE.getCURSOR_VALUE()));
        }
    }

    private static void guest() {
        // A one-slot array lets both lambdas record whichever comes first, the value or the error,
        // so the wait ends on either outcome.
        Object[] login = new Object[1];
        UserManager.Companion.getInstance2().guestLogin().subscribe(e -> login[0] = e, e -> login[0] = e);
        AppDriver.idleUntil(() -> login[0] != null);
    }

    /** Signs in as 张三 through the login screen; the main page it lands on. */
    private static Activity signIn(AppDriver driver) {
        // The default phone belongs to user 2, whose sessions the other tests check.
        return signIn(driver, "13800000001");
    }

    /** Signs in with the phone through the login screen; the screen it goes to. */
    private static Activity signIn(AppDriver driver, String phone) {
        // Fills phone, password and verification code on the real login screen and submits: the
        // main page for a single-enterprise account, the enterprise chooser for a multi-enterprise
        // one.
        ARouter.getInstance().build("/user/login").navigation();
        Activity login = driver.next();
        ((EditText) login.findViewById(R.id.login_phone_number)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password)).setText("secret");
        ((EditText) login.findViewById(R.id.login_verify)).setText("1234");
        login.findViewById(R.id.login_action_tv).performClick();
        return driver.next();
    }

    private static ProfileFragment profile(Activity main) {
        // Searches the activity's support fragments for the profile and returns null until it has
        // been added.
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProfileFragment) {
                return (ProfileFragment) fragment;
            }
        }
        return null;
    }
}
