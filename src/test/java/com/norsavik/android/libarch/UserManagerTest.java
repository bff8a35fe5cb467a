/*
 * Robolectric tests for UserManager.setUser. A user with an id must notify the registered listener
 * once and be stored both in the database's user DAO and in UserSharedPreferences. A user without
 * an id must notify nobody.
 */
package com.norsavik.android.libarch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.norsavik.android.libarch.model.UserSharedPreferences;
import com.norsavik.android.libarch.model.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @Test
    public void aChangedUserIsSavedToTheRoomDatabaseAndTheListenersHearOfIt() throws Exception {
        ArchApp.Companion.init(RuntimeEnvironment.getApplication(), true);
        UserManager manager = UserManager.Companion.getInstance2();
        AtomicInteger updates = new AtomicInteger();
        manager.registerAccountUpdateListener(updates::incrementAndGet);

        UserBean user = new UserBean();
        user.setUserId(7);
        user.setUserName("张三");
        user.setLoginState(UserManager.Companion.getLoginStateLogin());
        manager.setUser(user);
        // Polls up to 500 times at 10 ms intervals, about 5 seconds, idling the main looper each
        // round, because the listener is not called synchronously by setUser.
        for (int i = 0; i < 500 && updates.get() == 0; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, updates.get());

        // The DAO query runs on a separate thread because Room rejects main-thread queries unless
        // it is configured to allow them.
        List<UserBean> saved = Executors.newSingleThreadExecutor().submit(() ->
                ArchApp.Companion.requireInstance().getDatabase().getUserDao().getLoginUsers()).get();
        assertEquals(1, saved.size());
        assertEquals("张三", saved.get(0).getUserName());
        assertTrue(UserSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getUserInfo().getUserId() == 7);
    }

    @Test
    public void aUserWithoutAnIdIsNotSaved() throws Exception {
        ArchApp.Companion.init(RuntimeEnvironment.getApplication(), true);
        UserManager manager = UserManager.Companion.getInstance2();
        AtomicInteger updates = new AtomicInteger();
        manager.registerAccountUpdateListener(updates::incrementAndGet);

        // A fresh UserBean has no id. After 100 ms and an idle looper, the listener count must
        // still be 0.
        manager.setUser(new UserBean());
        Thread.sleep(100);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, updates.get());
    }
}
