/*
 * Opens WatchUrlPictureActivity with a file URI in the data extra and checks both outcomes of its
 * image load. A readable PNG is shown at its real size with the download button visible. A path to
 * no file leaves a non-null failure drawable, hides download and toasts the failure text.
 * awaitLoaded keeps the Robolectric main looper running while the load completes.
 */
package com.norsavik.android.libarch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavik.android.libarch.R;
import com.norsavik.android.libarch.ui.widgets.BaseZoomableImageView;

import com.norsavik.android.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WatchUrlPictureActivityTest {

    /** Runs the main looper until the loading view is gone (the image is loaded in the background). */
    private static void awaitLoaded(WatchUrlPictureActivity activity) throws InterruptedException {
        View loading = activity.findViewById(R.id.loading_layout);
        // Runs up to 500 rounds of 20 ms, about 10 seconds, each running queued main-thread work
        // so the loaded result can hide the loading view. On timeout the loop ends silently and
        // the asserts report the failure.
        for (int i = 0; i < 500 && loading.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void thePictureRouteShowsTheImageAndOffersToSaveIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File png = new File(app.getFilesDir(), "picture.png");
        // The picture is 64 by 32, so a width of 64 on the shown drawable ties it to this file.
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ARouter.getInstance().build("/nim/piczoom").withString("data", "file://" + png.getAbsolutePath()).navigation();
        // A one-slot array lets the lambda store the intent it polls for, since a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        // the app's route interceptors run before the activity starts
        AppDriver.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The navigation only records a start on the application. The activity is built here from
        // that recorded intent, extras included.
        WatchUrlPictureActivity activity = Robolectric.buildActivity(WatchUrlPictureActivity.class, started[0]).setup().get();
        awaitLoaded(activity);

        BaseZoomableImageView image = activity.findViewById(R.id.watch_image_view);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(64, shown.getWidth());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download).getVisibility());
    }

    @Test
    public void aPictureThatFailsToLoadShowsTheFailureImageAndNoSaveButton() throws Exception {
        // Started without the router, from an explicit intent whose data extra points to a path
        // that does not exist.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchUrlPictureActivity.class)
                .putExtra("data", "file:///no/such/picture.png");
        WatchUrlPictureActivity activity = Robolectric.buildActivity(WatchUrlPictureActivity.class, intent).setup().get();
        awaitLoaded(activity);

        assertNotNull(((BaseZoomableImageView) activity.findViewById(R.id.watch_image_view)).getDrawable());
        assertEquals(View.GONE, activity.findViewById(R.id.download).getVisibility());
        assertEquals(activity.getString(R.string.download_picture_fail), ShadowToast.getTextOfLatestToast());
    }
}
