package com.norsavik.android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.norsavik.android.backend.BackendServer;
import com.norsavik.android.libarch.ArchApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the app the way a device does: the backend stand-in on this machine, the manifest's launcher activity, and
 * each activity the app starts after it, with the user granting the storage permission. A service the app binds is
 * created and bound for real (Robolectric's robolectric.bindRealServices), and a start of it reaches that instance.
 */
public class AppDriver implements AutoCloseable {

    public final BackendServer server;
    public final Application app = RuntimeEnvironment.getApplication();

    public AppDriver() throws IOException {
        server = BackendServer.start();
        // the app (ZHDJApplication) started before the stand-in had its port
        ArchApp.Companion.initBuildConfig(0);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        System.setProperty("robolectric.bindRealServices", "true");
    }

    public Activity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
    }

    /**
     * The next activity the app starts, created and shown; null when it starts none within a few seconds. The services
     * the app starts meanwhile run as they would on a device.
     */
    public Activity next() {
        Intent[] started = new Intent[1];
        idle(() -> {
            runStartedServices();
            return (started[0] = shadowOf(app).getNextStartedActivity()) != null;
        });
        return started[0] == null ? null : Robolectric.buildActivity(activityClass(started[0]), started[0]).setup().get();
    }

    public void runStartedServices() {
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            Service bound = boundService(service.getComponent());
            if (bound != null) {
                bound.onStartCommand(service, 0, 1);
            } else {
                Robolectric.buildService(serviceClass(service), service).create().startCommand(0, 1);
            }
        }
    }

    /** The instance that the real binding runs for the component, once its posted creation has run; null if unbound. */
    private static Service boundService(ComponentName component) {
        Object bound = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices");
        Object record = ReflectionHelpers.<Map<ComponentName, ?>>getField(bound, "records").get(component);
        if (record == null) {
            return null;
        }
        shadowOf(Looper.getMainLooper()).idle();
        return ReflectionHelpers.getField(record, "service");
    }

    /**
     * Runs the main looper until done; fails, naming the waiting line, when it is still not done after the wait.
     */
    public static void idleUntil(BooleanSupplier done) {
        if (!idle(done)) {
            StackTraceElement at = new Throwable().getStackTrace()[1];
            throw new AssertionError("waited in vain for the condition at " + at.getFileName() + ":" + at.getLineNumber());
        }
    }

    private static boolean idle(BooleanSupplier done) {
        // at least 300 steps of the main looper and 10 s, so that a loaded machine's background work can finish
        long until = System.currentTimeMillis() + 10_000;
        for (int i = 0; i < 300 || System.currentTimeMillis() < until; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return done.getAsBoolean();
    }

    public static void screenshot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Service> serviceClass(Intent intent) {
        try {
            return (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() {
        System.clearProperty("robolectric.bindRealServices");
        server.stop();
    }
}
