package com.norsavik.android.testing;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;

import androidx.core.content.FileProvider;

import com.liulishuo.filedownloader.FileDownloadMessageStation;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * On a device a process starts its app once, and the singletons the app keeps (the user, the HTTP client, the
 * settings stores, the databases, FileDownloader's link to its service, the FileProvider's roots) live as long as the
 * process. Robolectric runs every test in one JVM with an Application of its own, so when the app starts
 * (ArchApp.init) those singletons are let go and made anew for the Application at hand (declared in
 * robolectric.properties).
 */
@Implements(className = "com.norsavik.android.libarch.ArchApp$Companion", isInAndroidSdk = false)
public class ShadowArchAppCompanion {

    @RealObject
    private Object companion;

    private static final String[][] SINGLETONS = {
            {"com.norsavik.android.libarch.UserManager", "instance"},
            {"com.norsavik.android.libarch.model.RetrofitHelper", "ourInstance"},
            {"com.norsavik.android.libarch.cache.GlobalSharedPreferences", "instance"},
            {"com.norsavik.android.libarch.model.UserSharedPreferences", "instance"},
            {"com.norsavik.android.core.database.dao.BaseDao", "db"},
            {"com.norsavik.android.core.music.AudioDownloadManager", "instance"},
            {"androidx.work.impl.WorkManagerImpl", "sDelegatedInstance"},
            {"androidx.work.impl.WorkManagerImpl", "sDefaultInstance"},
    };

    @Implementation
    protected void init(Application application, boolean openDebugMode) throws Exception {
        ClassLoader loader = application.getClassLoader();
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0], false, loader).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // the FileProvider keeps the roots of an authority once found: the last app's directories
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Field initialized = Class.forName("com.norsavik.android.libarch.db.DatabaseCreator", false, loader)
                .getDeclaredField("isInitialized");
        initialized.setAccessible(true);
        ((AtomicBoolean) initialized.get(null)).set(true);
        if (FileDownloadHelper.getAppContext() != null) {
            // the messages it had posted to the last app's main looper went with it
            for (String queue : new String[]{"waitingQueue", "disposingList"}) {
                Field field = FileDownloadMessageStation.class.getDeclaredField(queue);
                field.setAccessible(true);
                ((Collection<?>) field.get(FileDownloadMessageStation.getImpl())).clear();
            }
            FileDownloader.getImpl().unBindService();
        }
        reflector(CompanionReflector.class, companion).init(application, openDebugMode);
    }

    @ForType(className = "com.norsavik.android.libarch.ArchApp$Companion")
    interface CompanionReflector {
        @Direct
        void init(Application application, boolean openDebugMode);
    }
}
