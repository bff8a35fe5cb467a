/*
 * Drives TakePhotoActivity's camera, gallery and crop flow through Robolectric. A test starts a
 * flow and answers each activity the screen starts for a result with answer. It writes the picture
 * file that the camera or crop step would leave, then reads what the screen reported. Screen
 * collects every message and selected Uri in one ordered list, so a single equality check covers
 * both a delivered picture and a refusal.
 */
package com.norsavik.android.libarch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.norsavik.android.libarch.R;
import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.utils.PhotoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TakePhotoActivityTest {

    /**
     * A concrete subclass whose overrides append toasts, warnings and chosen image Uris to results
     * in call order. setPresenter does nothing here.
     */
    public static class Screen extends TakePhotoActivity<BasePresenter> {
        final List<Object> results = new ArrayList<>();

        @Override
        public void setPresenter() {
        }

        @Override
        protected void showToast2(String msg) {
            results.add(msg);
        }

        @Override
        protected void showWarning(String msg) {
            results.add(msg);
        }

        @Override
        protected void onImageSelected(Uri imageUri) {
            results.add(imageUri);
        }

        @Override
        protected void onImagesSelected(List<Uri> imageUris) {
            results.addAll(imageUris);
        }
    }

    private Screen screen() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // Granted after setup so the start methods find camera and storage access held.
        // aDeniedPermissionStartsNothing builds its screen without this step.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return screen;
    }

    /** Answers the next activity started for a result with the given code. */
    private static Intent answer(Screen screen, int requestCode, Intent data) {
        // Taking the entry removes it from the shadow's queue, so the next call sees the following
        // start.
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(requestCode, next.requestCode);
        // Replies RESULT_OK with the given data, as the started activity would. The intent that
        // was answered is returned so its action and data can be checked.
        shadowOf(screen).receiveResult(next.intent, Activity.RESULT_OK, data);
        return next.intent;
    }

    private static void writePicture(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank square PNG of size by size pixels. The two flows below differ only in this
            // size, 100 against 40.
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void aCameraPhotoIsCroppedAndHandedOnAndAGalleryPictureUnder50PixelsIsRefused() throws Exception {
        Screen screen = screen();
        File out = new File(screen.getFilesDir(), "avatar.jpg");

        screen.startCameraCrop(out, new PhotoUtils.CropOptions());
        // The request codes this test expects are 1 for the camera, 2 for the gallery pick, and 3
        // for the crop that follows either one.
        Intent camera = answer(screen, 1, null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera answer carries no data, so the picture is written to out, the file handed to
        // startCameraCrop, before the crop step is answered.
        writePicture(out, 100);
        Intent crop = answer(screen, 3, null);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Answering the crop ends the flow with out's file Uri passed to onImageSelected.
        assertEquals(List.of(Uri.fromFile(out)), screen.results);

        screen.results.clear();
        screen.startGalleryCrop(out, new PhotoUtils.CropOptions());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The gallery reply carries the picked content Uri, which the crop intent then carries as
        // its data.
        Intent gallery = answer(screen, 2, new Intent().setData(picked));
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // With 40 pixels in out, answering the crop yields the avatar_too_small message instead of
        // a Uri. The 100-pixel picture above was handed on.
        writePicture(out, 40);
        assertEquals(picked, answer(screen, 3, null).getData());
        assertEquals(List.of(screen.getString(R.string.avatar_too_small)), screen.results);
    }

    @Test
    public void aDeniedPermissionStartsNothing() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.startGallery(3);
        // No permissions were granted for this screen. The request code 1000 and a single -1
        // result are fed in by hand.
        screen.onRequestPermissionsResult(1000, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{-1});
        // Exactly one start for a result is recorded, with code 1000. Once it is taken, the second
        // read finds none, and the denial text is among the results.
        assertEquals(1000, shadowOf(screen).getNextStartedActivityForResult().requestCode);
        assertTrue(screen.results.contains(screen.getString(R.string.app_permission_denied)));
        assertEquals(null, shadowOf(screen).getNextStartedActivityForResult());
    }
}
