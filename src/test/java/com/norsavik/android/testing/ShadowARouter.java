package com.norsavik.android.testing;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * ARouter initialises once per process and keeps the Application it was given. Robolectric runs every test in one
 * JVM with an Application of its own, so each init here starts ARouter anew for the Application at hand (declared in
 * robolectric.properties).
 */
@Implements(className = "com.alibaba.android.arouter.launcher.ARouter", isInAndroidSdk = false)
public class ShadowARouter {

    @Implementation
    protected static void init(Application application) throws Exception {
        for (String name : new String[]{"com.alibaba.android.arouter.launcher.ARouter",
                "com.alibaba.android.arouter.launcher._ARouter"}) {
            Field hasInit = Class.forName(name, false, application.getClassLoader()).getDeclaredField("hasInit");
            hasInit.setAccessible(true);
            hasInit.setBoolean(null, false);
        }
        Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse", false, application.getClassLoader())
                .getDeclaredMethod("clear");
        clear.setAccessible(true);
        clear.invoke(null);
        reflector(ARouterReflector.class).init(application);
    }

    @ForType(className = "com.alibaba.android.arouter.launcher.ARouter")
    interface ARouterReflector {
        @Static
        @Direct
        void init(Application application);
    }
}
