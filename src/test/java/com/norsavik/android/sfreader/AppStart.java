package com.norsavik.android.sfreader;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.norsavik.android.sfreader.ui.setting.GuideActivity;
import com.norsavik.android.testing.AppDriver;
import com.norsavik.android.testing.GuestAccountService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command (not part of the test suite): starts the backend stand-in on this machine and the app
 * from its launcher on Robolectric, lets the app's own navigation run, and writes a picture of each screen it reaches
 * to target/screens/. With -Dstart.module=auth (branch, reader, service, zhumu) it starts that module's debug launcher
 * instead: its singleton Application and MainActivity.
 */
@RunWith(AppStart.ModuleRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // the account provider, until the auth module's is in the build
            GuestAccountService.register();
            String module = System.getProperty("start.module", "");
            Activity screen = module.isEmpty() ? driver.launch() : Robolectric.setupActivity(
                    Class.forName("com.norsavik.android." + module + ".singleton.MainActivity").asSubclass(Activity.class));
            for (int i = 1; screen != null; i++) {
                // let the screen load what it shows from the stand-in
                long until = System.currentTimeMillis() + 3000;
                AppDriver.idleUntil(() -> System.currentTimeMillis() > until);
                File file = new File("target/screens", i + "-" + screen.getClass().getSimpleName() + ".png");
                AppDriver.screenshot(screen, file);
                System.out.println("screen " + file);
                if (screen instanceof GuideActivity) {
                    // the user pages to the end of the guide and taps its button
                    ViewPager pages = screen.findViewById(R.id.guide_vp);
                    pages.setCurrentItem(pages.getAdapter().getCount() - 1);
                    screen.findViewById(R.id.tbn_enter).performClick();
                }
                screen = driver.next();
            }
        }
    }

    /** Starts the app with the Application of the module named by -Dstart.module, the manifest's otherwise. */
    public static class ModuleRunner extends RobolectricTestRunner {

        public ModuleRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected Config buildGlobalConfig() {
            String module = System.getProperty("start.module", "");
            if (module.isEmpty()) {
                return super.buildGlobalConfig();
            }
            String name = "com.norsavik.android." + module + ".singleton."
                    + Character.toUpperCase(module.charAt(0)) + module.substring(1) + "Application";
            try {
                return new Config.Builder(super.buildGlobalConfig())
                        .setApplication(Class.forName(name).asSubclass(android.app.Application.class)).build();
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("no debug launcher for module " + module, e);
            }
        }
    }
}
