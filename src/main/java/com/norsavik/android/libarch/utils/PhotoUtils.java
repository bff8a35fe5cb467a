package com.norsavik.android.libarch.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.InputStream;

/**
 * Starts the camera, the gallery and the system crop screen for an activity, which gets their results in
 * onActivityResult: 1 for the camera, 2 for the gallery, and the code the caller gives for the crop. The crop writes
 * into the file given to takePhoto/pickPhoto. Files are handed to other apps through the app's FileProvider
 * (authority "&lt;package&gt;.fileprovider", as FileUtils.installApk uses).
 */
public class PhotoUtils {

    public static final int REQUEST_TAKE_PHOTO = 1;
    public static final int REQUEST_PICK_PHOTO = 2;

    /**
     * Shape and size of the cropped picture.
     */
    public static class CropOptions {
        public int aspectX = 1;
        public int aspectY = 1;
        public int outputX = 300;
        public int outputY = 300;
    }

    private final Activity activity;
    private File cropOutputFile;
    private File capturedFile;
    private CropOptions cropOptions = new CropOptions();

    public PhotoUtils(Activity activity) {
        this.activity = activity;
    }

    private Uri shareUri(File file) {
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }

    /**
     * The camera writes into a file beside out; cropCapturedImage then crops it into out.
     */
    public void takePhoto(File out, CropOptions options) {
        cropOutputFile = out;
        cropOptions = options;
        capturedFile = new File(out.getParentFile(), "captured_" + out.getName());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, shareUri(capturedFile))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    public void pickPhoto(File out, CropOptions options) {
        cropOutputFile = out;
        cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                .setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    public void cropUri(Uri uri, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(uri, "image/*")
                .putExtra("crop", "true")
                .putExtra("aspectX", cropOptions.aspectX)
                .putExtra("aspectY", cropOptions.aspectY)
                .putExtra("outputX", cropOptions.outputX)
                .putExtra("outputY", cropOptions.outputY)
                .putExtra("return-data", false)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                .putExtra(MediaStore.EXTRA_OUTPUT, shareUri(cropOutputFile))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public void cropCapturedImage(int requestCode) {
        cropUri(shareUri(capturedFile), requestCode);
    }

    public File getCropOutputFile() {
        return cropOutputFile;
    }

    /**
     * Null when the picture can't be read.
     */
    public Bitmap decodeUriToBitmap(Uri uri) {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
