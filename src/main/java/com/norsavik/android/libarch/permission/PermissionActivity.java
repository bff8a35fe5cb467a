/*
 * Activity base that keeps one PermissionBuilder per request code and routes the platform's
 * permission results back to it. A subclass calls buildPermissionRequest or
 * buildSilentPermissionRequest after onCreate. Both go through createPermissionBuilder, which
 * fills in shared button texts and rationale strings, stores the builder and starts the request at
 * once. When the platform answers, onRequestPermissionsResult finds the builder by request code
 * and hands it the arrays, so the builder's listeners decide what happens next.
 */
package com.norsavik.android.libarch.permission;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.norsavik.android.libarch.R;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.libarch.mvp.BasePresenter;

import java.util.List;

/**
 * Activity 权限申请接口
 *
 */
public abstract class PermissionActivity<T extends BasePresenter> extends BaseActivity<T> {
    /**
     * Keyed by request code, so a second builder with the same code replaces the first and
     * receives its result. Null until onCreate runs.
     */
    private SparseArray<PermissionBuilder> builders;


    /**
     * Denied listener for silent requests: shows a short toast and then closes the activity; the
     * builder and list are not used.
     */
    private void showDeniedToastAndFinish(PermissionBuilder builder, List perms) {
        Toast.makeText(this, R.string.app_permission_denied, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void finishActivityOnClick(DialogInterface dialog, int which) {
        finish();
    }

    private void finishActivityOnCancel(DialogInterface dialog, int which) {

        finish();
    }

    protected PermissionBuilder createPermissionBuilder(int requestCode,
                                                @StringRes int rationale, @StringRes int askAgainRationale,
                                                OnPermissionsGrantedListener onGranted,
                                                OnPermissionsDeniedListener onDenied,
                                                DialogInterface.OnClickListener onNegativeClick, String... perms) {
        PermissionBuilder builder = new PermissionBuilder()
                .setTarget(this)
                .setRequestCode(requestCode)
                .setPositiveButtonText(android.R.string.ok)
                .setCancelButtonText(android.R.string.cancel)
                .setSettingButtonText(R.string.setting)
                .setRationale(getString(rationale))
                .setAskAgainRationale(getString(askAgainRationale))
                .setAskAgain(true)
                .setGrantedListener(onGranted)
                .setDeniedListener(onDenied)
                .setNegativeButtonListener(onNegativeClick)
                .setPerms(perms);

        // Registering also fires the request, so every setting must be in place before this call.
        registerBuilder(builder);

        return builder;
    }

    protected PermissionBuilder buildPermissionRequest(int requestCode, OnPermissionsGrantedListener onGranted, OnPermissionsDeniedListener onDenied, String... perms) {

        return createPermissionBuilder(requestCode,
                R.string.app_permission_check,
                R.string.app_permission_check,
                onGranted,
                onDenied,
                this::finishActivityOnCancel,
                perms);
    }

    protected PermissionBuilder buildSilentPermissionRequest(int requestCode, OnPermissionsGrantedListener onGranted, String... perms) {

        // Any denial shows a toast and finishes. Because askAgain is true, dispatchResult may
        // first open the settings dialog, whose cancel button also finishes, and then run this
        // listener straight away.
        return createPermissionBuilder(requestCode,
                R.string.app_permission_check,
                R.string.app_permission_check,
                onGranted,
                this::showDeniedToastAndFinish,
                this::finishActivityOnClick,
                perms);
    }

    protected void registerBuilder(PermissionBuilder builder) {

        // Needs onCreate to have run, since builders is created there.
        builders.put(builder.requestCode, builder);
        builder.request();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        builders = new SparseArray<>();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // With nothing registered there is no builder to route to, so the result is dropped.
        if (builders.size() == 0) {
            return;
        }

        // The builder then splits the arrays into granted and denied lists and calls its
        // listeners.
        builders.get(requestCode).onResult(permissions, grantResults);
    }
}
