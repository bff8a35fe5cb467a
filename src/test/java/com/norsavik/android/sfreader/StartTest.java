/*
 * Drives app start-up from the launcher. A run already marked as past its first goes from the
 * splash straight to the main tabs as a guest and starts background config and message sync; a
 * first run passes through the guide; and a module's debug MainActivity opens its page only after
 * the storage permission is granted. Each test opens its own AppDriver in try-with-resources and
 * steps with next() to the activity each screen starts.
 */
package com.norsavik.android.sfreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.libarch.cache.GlobalSharedPreferences;
import com.norsavik.android.libnet.http.HttpUtils;
import com.norsavik.android.service.ui.DyMainActivity;
import com.norsavik.android.sfreader.ui.setting.GuideActivity;
import com.norsavik.android.sfreader.ui.setting.SplashActivity;
import com.norsavik.android.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theSplashSignsInAGuestAndOpensTheMainTabs() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // checkFirstRun is called before launch, so the splash skips the guide; the second
            // test leaves this out and lands on GuideActivity instead.
            GlobalSharedPreferences.getInstance(driver.app).checkFirstRun();

            Activity splash = driver.launch();
            assertTrue(splash instanceof SplashActivity);
            Activity main = driver.next();

            assertTrue(main instanceof DyMainActivity);
            assertTrue(splash.isFinishing());
            // The login state must be the guest one, as no account was given, and the user info
            // carries the enterprise name returned by the test server.
            assertEquals(UserManager.Companion.getLoginStateGuest(), UserManager.Companion.getInstance2().getLoginState());
            assertEquals("诺萨维克机关党委", UserManager.Companion.getInstance2().getUserInfo().getEnterpriseName());
            // AppService, started by the app, stored the stand-in's app config
            AppDriver.idleUntil(() -> !GlobalSharedPreferences.getInstance(driver.app).getSetting("app_config_headline").isEmpty());
            // The stored value is the base URL from HttpUtils plus the config's path, so the check
            // follows any change of base URL.
            assertEquals(HttpUtils.norsavik_url + "static/headline.html",
                    GlobalSharedPreferences.getInstance(driver.app).getSetting("app_config_headline"));
            // and the message sync waits for its turn
            assertEquals(WorkInfo.State.ENQUEUED,
                    WorkManager.getInstance(driver.app).getWorkInfosForUniqueWork("msg_sync").get().get(0).getState());
        }
    }

    @Test
    public void aFirstRunGoesThroughTheGuideToTheMainTabs() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            driver.launch();
            Activity guide = driver.next();
            assertTrue(guide instanceof GuideActivity);

            // The enter button is only used after paging to the last guide page, as a user would
            // reach it.
            ViewPager pages = guide.findViewById(R.id.guide_vp);
            pages.setCurrentItem(pages.getAdapter().getCount() - 1);
            guide.findViewById(R.id.tbn_enter).performClick();
            assertTrue(driver.next() instanceof DyMainActivity);
        }
    }

    @Test
    public void aModuleLauncherOpensItsPageOnceTheAskedPermissionIsGrantedAndClosesWhenItIsRefused() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // Denied up front, so the launcher has to request the permission and
            // getLastRequestedPermission returns the code it asked with.
            shadowOf(driver.app).denyPermissions(storage);
            Activity refused = Robolectric.setupActivity(com.norsavik.android.service.singleton.MainActivity.class);
            int asked = shadowOf(refused).getLastRequestedPermission().requestCode;
            // The activity's own callback is invoked directly with a denial under that request
            // code; a refusal must finish the launcher.
            refused.onRequestPermissionsResult(asked, storage, new int[]{PackageManager.PERMISSION_DENIED});
            assertTrue(refused.isFinishing());

            // This second launcher is created while the permission is still denied, so it asks
            // again; the grant comes after, before its callback runs.
            Activity granted = Robolectric.setupActivity(com.norsavik.android.service.singleton.MainActivity.class);
            shadowOf(driver.app).grantPermissions(storage);
            // The code from the first launcher is reused, since both are the same activity class
            // and ask with the same code.
            granted.onRequestPermissionsResult(asked, storage, new int[]{PackageManager.PERMISSION_GRANTED});
            // Only the granted launcher goes on, so the next started activity is the module's
            // page.
            assertTrue(driver.next() instanceof DyMainActivity);
        }
    }
}
