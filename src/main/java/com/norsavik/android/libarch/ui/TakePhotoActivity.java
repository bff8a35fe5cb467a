/*
 * Base activity that obtains images from the camera or gallery behind runtime permission checks
 * and hands the results to subclasses. Each start method calls buildPermissionRequest. On grant it
 * either hands off to PhotoUtils for capture or pick with cropping, or opens PictureSelector. On
 * denial it shows the permission-denied string through showToast2. Results return through
 * onActivityResult: request codes 1 and 2 lead into a crop launched with code 3, code 3 checks the
 * crop's size before calling onImageSelected, and codes 4 and 5 build a Uri list for
 * onImagesSelected. photoUtils is created in onCreate, so no start method may run before it.
 */
package com.norsavik.android.libarch.ui;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import com.norsavik.android.libarch.R;
import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.permission.OnPermissionsDeniedListener;
import com.norsavik.android.libarch.permission.OnPermissionsGrantedListener;
import com.norsavik.android.libarch.permission.PermissionActivity;
import com.norsavik.android.libarch.permission.PermissionBuilder;
import com.norsavik.android.libarch.utils.GlideEngine;
import com.norsavik.android.libarch.utils.PhotoUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class TakePhotoActivity<T extends BasePresenter> extends PermissionActivity<T> {

    /**
     * Used both to start capture or pick and, in onActivityResult, to crop and to read the crop
     * output file.
     */
    protected PhotoUtils photoUtils;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoUtils = new PhotoUtils(this);
    }

    /**
     * Receives the permission-denied message from every start method in this class.
     */
    protected abstract void showToast2(String msg);

    /**
     * Receives the too-small warning from the crop size check.
     */
    protected abstract void showWarning(String msg);

    /**
     * Called only from the crop branch (request code 3), with a file Uri of the crop output once
     * it passes the size check.
     */
    protected abstract void onImageSelected(Uri imageUri);

    /**
     * Called for request codes 4 and 5 with one file Uri per item returned by PictureSelector.
     */
    protected abstract void onImagesSelected(List<Uri> imageUris);

    /**
     * Reads the MediaStore DATA column of the first row returned for contentUri.
     */
    private String getPathFromUri(Uri contentUri) {
        String fileName = null;
        final String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, filePathColumn, null, null, null);
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        fileName = cursor.getString(columnIndex);
        cursor.close();
        return fileName;
    }

    /**
     * Capture followed by a crop; needs both camera and write-storage permission, and on grant
     * PhotoUtils takes the photo into file using cropOptions.
     */
    public void startCameraCrop(final File file, final PhotoUtils.CropOptions cropOptions) {
        buildPermissionRequest(
                1000,
                new OnPermissionsGrantedListener() {
                    @Override
                    public void onGranted(PermissionBuilder builder,
                                          List<String> grantedPermissions) {
                        photoUtils.takePhoto(file, cropOptions);
                    }
                },
                new OnPermissionsDeniedListener() {
                    @Override
                    public void onDenied(PermissionBuilder builder,
                                         List<String> deniedPermissions) {
                        showToast2(getString(R.string.app_permission_denied));
                    }
                },
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
    }

    /**
     * Capture without cropping through PictureSelector; the result comes back under request code
     * 4, which onActivityResult handles the same way as gallery code 5.
     */
    public void startCamera() {
        buildPermissionRequest(
                1000,
                new OnPermissionsGrantedListener() {
                    @Override
                    public void onGranted(PermissionBuilder builder,
                                          List<String> grantedPermissions) {
                        PictureSelector.create(TakePhotoActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                                .imageEngine(new GlideEngine())
                                .forResult(4);
                    }
                },
                new OnPermissionsDeniedListener() {
                    @Override
                    public void onDenied(PermissionBuilder builder,
                                         List<String> deniedPermissions) {
                        showToast2(getString(R.string.app_permission_denied));
                    }
                },
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
    }

    /**
     * Gallery pick with crop, needing only read-storage permission.
     */
    protected void startGalleryCrop(final File file, final PhotoUtils.CropOptions cropOptions) {
        buildPermissionRequest(
                1000,
                new OnPermissionsGrantedListener() {
                    @Override
                    public void onGranted(PermissionBuilder builder,
                                          List<String> grantedPermissions) {
                        photoUtils.pickPhoto(file, cropOptions);
                    }
                },
                new OnPermissionsDeniedListener() {
                    @Override
                    public void onDenied(PermissionBuilder builder,
                                         List<String> deniedPermissions) {
                        showToast2(getString(R.string.app_permission_denied));
                    }
                },
                Manifest.permission.READ_EXTERNAL_STORAGE
        );
    }

    /**
     * Multi-select gallery limited to maxCount images, with the in-gallery camera, cropping,
     * compression and GIFs turned off; results come back under request code 5.
     */
    protected void startGallery(final int maxCount) {
        buildPermissionRequest(
                1000,
                new OnPermissionsGrantedListener() {
                    @Override
                    public void onGranted(PermissionBuilder builder,
                                          List<String> grantedPermissions) {
                        PictureSelector.create(TakePhotoActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .imageEngine(new GlideEngine())
                                .maxSelectNum(maxCount)
                                .selectionMode(2)
                                .previewImage(true)
                                .isCamera(false)
                                .isZoomAnim(true)
                                .enableCrop(false)
                                .compress(false)
                                .hideBottomControls(false)
                                .isGif(false)
                                .previewEggs(true)
                                .forResult(5);
                    }
                },
                new OnPermissionsDeniedListener() {
                    @Override
                    public void onDenied(PermissionBuilder builder,
                                         List<String> deniedPermissions) {
                        showToast2(getString(R.string.app_permission_denied));
                    }
                },
                Manifest.permission.READ_EXTERNAL_STORAGE
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // Picked image: its Uri is passed on to be cropped with result code 3; a missing
            // Intent or Uri is ignored without feedback.
            case 2:
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        photoUtils.cropUri(data.getData(), 3);
                    }
                }
                break;

            // The crop output is decoded and wrapped in a BitmapDrawable only to read its
            // intrinsic size. For example, a 40x200 crop fails the width test and triggers
            // showWarning, while a 120x80 crop passes and onImageSelected receives the file Uri.
            case 3:
                if (resultCode == RESULT_OK) {
                    File file = photoUtils.getCropOutputFile();
                    Bitmap bitmap = photoUtils.decodeUriToBitmap(Uri.fromFile(file));
                    Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                    float intrinsicWidth = drawable.getIntrinsicWidth();
                    float intrinsicHeight = drawable.getIntrinsicHeight();
                    if (intrinsicWidth < 50.0 || intrinsicHeight < 50.0) {
                        showWarning(getString(R.string.avatar_too_small));
                    } else {
                        onImageSelected(Uri.fromFile(file));
                    }
                }
                break;

            // Camera capture finished: the captured image is cropped with result code 3, so camera
            // photos go through the same size check.
            case 1:
                if (resultCode == RESULT_OK) {
                    photoUtils.cropCapturedImage(3);
                }
                break;

            // Both selector flows share this path; a non-OK result calls neither callback.
            case 4:
            case 5:
                if (resultCode == RESULT_OK) {
                    List<Uri> uriList = new ArrayList<>();
                    // Each picked file's path (getPath is a content Uri from Android Q on) is taken
                    // from its real path and converted to a file Uri.
                    for (LocalMedia media : PictureSelector.obtainMultipleResult(data)) {
                        uriList.add(Uri.fromFile(new File(media.getRealPath())));
                    }
                    onImagesSelected(uriList);
                }
                break;

            // Any other request code is ignored here after super has handled it.
            default:
        }
    }
}
