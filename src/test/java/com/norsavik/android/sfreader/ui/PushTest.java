/*
 * Sends JPush broadcasts straight to MJPushMessageReceiver, or starts ARouterActivity with a
 * notification intent, then follows each activity start through driver.next(). An opened push with
 * a message type and object id lets ARouterActivity finish, then opens the main page and the
 * content. A push or tap without usable content opens only the main page, and the following next()
 * returns null. Only the first test signs in.
 */
package com.norsavik.android.sfreader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.norsavik.android.libarch.cache.GlobalSharedPreferences;
import com.norsavik.android.service.ui.DyMainActivity;
import com.norsavik.android.sfreader.push.MJPushMessageReceiver;
import com.norsavik.android.sfreader.ui.news.EnterpriseNewsActivity;
import com.norsavik.android.sfreader.ui.other.ARouterActivity;
import com.norsavik.android.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;

/**
 * A push message opened from the notification bar, and the message notification's tap, reach the content's page
 * through ARouterActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void anOpenedPushOpensTheMainPageThenTheContent() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            ContentPagesTest.signIn();
            // the push client registered at the app's start, and the receiver kept the id for the server
            AppDriver.idleUntil(() -> !GlobalSharedPreferences.getInstance(driver.app).getSetting("device_push_id").isEmpty());
            // The stored setting must equal JPush's own registration id, not merely be present.
            assertEquals(JPushInterface.getRegistrationID(driver.app),
                    GlobalSharedPreferences.getInstance(driver.app).getSetting("device_push_id"));

            // The explicit class makes the broadcast reach this receiver directly. The extras
            // carry message type 2 and object id 102.
            driver.app.sendBroadcast(new Intent(JPushInterface.ACTION_RECEIVE_MESSAGE)
                    .setClass(driver.app, MJPushMessageReceiver.class)
                    .putExtra(JPushInterface.EXTRA_EVENT, "opened")
                    .putExtra(JPushInterface.EXTRA_EXTRAS, "{\"message_msgType\":\"2\",\"message_objectId\":\"102\","
                            + "\"message_title\":\"基层党建工作要闻\",\"send_msgId\":\"5\"}"));
            Activity trampoline = driver.next();
            assertTrue(trampoline instanceof ARouterActivity);
            // ARouterActivity only dispatches and finishes at once.
            assertTrue(trampoline.isFinishing());
            // both routes go through ARouter's interceptor thread, so they may arrive in either order
            Activity first = driver.next();
            Activity second = driver.next();
            // Whichever of the two activities is the news page counts as the content; the other
            // must be the main page.
            Activity news = first instanceof EnterpriseNewsActivity ? first : second;
            assertTrue((first == news ? second : first) instanceof DyMainActivity);
            assertTrue(news instanceof EnterpriseNewsActivity);
            AppDriver.idleUntil(() -> ContentPagesTest.text(news, com.norsavik.android.sfreader.R.id.news_title).length() > 0);
            assertEquals("基层党建工作要闻", ContentPagesTest.text(news, com.norsavik.android.sfreader.R.id.news_title));
        }
    }

    @Test
    public void anOpenedPushWithoutAMessageTypeOpensOnlyTheApp() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            driver.app.sendBroadcast(new Intent(JPushInterface.ACTION_RECEIVE_MESSAGE)
                    .setClass(driver.app, MJPushMessageReceiver.class)
                    .putExtra(JPushInterface.EXTRA_EVENT, "opened")
                    .putExtra(JPushInterface.EXTRA_EXTRAS, "{\"message_title\":\"基层党建工作要闻\"}"));
            assertTrue(driver.next() instanceof ARouterActivity);
            assertTrue(driver.next() instanceof DyMainActivity);
            // next() returns null only after its whole wait has passed, which proves no third
            // activity starts.
            assertNull(driver.next());
        }
    }

    @Test
    public void aMessageNotificationWithoutContentOpensOnlyTheApp() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // the notification's intent as MsgSyncWorker builds it when the message's type does not parse
            Intent tap = new Intent("com.norsavik.android.sfreader.arouter").addCategory("com.norsavik.android.sfreader")
                    .putExtra("content_type", -9999).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // First checks that the manifest's intent filter resolves this action and category to
            // ARouterActivity.
            assertEquals(ARouterActivity.class.getName(),
                    driver.app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
            // Then the class is set explicitly so that Robolectric starts that activity.
            driver.app.startActivity(tap.setClass(driver.app, ARouterActivity.class));
            assertTrue(driver.next() instanceof ARouterActivity);
            assertTrue(driver.next() instanceof DyMainActivity);
            assertNull(driver.next());
            // The push id is stored even without a sign-in, since registration happens when the
            // app starts.
            assertFalse(GlobalSharedPreferences.getInstance(driver.app).getSetting("device_push_id").isEmpty());
        }
    }
}
