package com.norsavik.android.testing;

import android.app.Application;

import com.squareup.leakcanary.RefWatcher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * LeakCanary installs itself once per process; Robolectric creates the app's Application anew for every test in one
 * JVM, so the second install would throw. Under the tests it watches nothing (declared in robolectric.properties).
 */
@Implements(className = "com.squareup.leakcanary.LeakCanary", isInAndroidSdk = false)
public class ShadowLeakCanary {

    @Implementation
    protected static RefWatcher install(Application application) {
        return RefWatcher.DISABLED;
    }
}
