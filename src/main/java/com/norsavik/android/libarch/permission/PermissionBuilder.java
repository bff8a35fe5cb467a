/*
 * Holds everything one permission request needs, namely target component, request code, permission
 * names, dialog texts and listeners, in public fields that PermissionManager reads directly. The
 * setters return the same instance so a request can be set up in one chain. request() starts the
 * check and onResult() feeds the platform's answer back, both by delegating to PermissionManager's
 * static methods.
 */
package com.norsavik.android.libarch.permission;

import android.content.DialogInterface;

import androidx.annotation.StringRes;

import java.util.List;

/**
 * Builder for single permission request and callbacks.
 *
 */
public class PermissionBuilder {

    /**
     * Must be an Activity, a support Fragment or a framework Fragment; PermissionManager throws
     * for other types when it looks up a Context.
     */
    public Object target;

    /**
     * rationale is shown before requesting when the platform says an explanation is due;
     * askAgainRationale is the message of the dialog that offers the settings screen.
     */
    public String rationale;
    public String askAgainRationale;

    @StringRes
    public int positiveButtonText;
    @StringRes
    public int cancelButtonText;
    @StringRes
    public int settingButtonText;

    public int requestCode;
    public String[] perms;
    public OnPermissionsGrantedListener grantedListener;
    public OnPermissionsDeniedListener deniedListener;
    public DialogInterface.OnClickListener negativeButtonListener;
    /**
     * When true, a denial reaching dispatchResult may open the settings dialog before the denied
     * listener runs.
     */
    public boolean askAgain;


    public PermissionBuilder setAskAgain(boolean ask) {
        askAgain = ask;
        return this;
    }

    /**
     * Checks askAgain itself, so a direct call with askAgain false does nothing.
     */
    public void onDenied(List<String> deniedPerms) {
        if (askAgain) {
            PermissionManager.showRationaleDialog(this, deniedPerms);
        }
    }

    public void onResult(String[] permissions, int[] grantResults) {
        PermissionManager.dispatchResult(this, permissions, grantResults);
    }


    public void request() {
        PermissionManager.performRequest(this);
    }


    public PermissionBuilder setAskAgainRationale(String askAgainRationale) {
        this.askAgainRationale = askAgainRationale;
        return this;
    }

    public PermissionBuilder setCancelButtonText(@StringRes int string) {
        this.cancelButtonText = string;
        return this;
    }

    public PermissionBuilder setNegativeButtonListener(DialogInterface.OnClickListener onClickListener) {
        this.negativeButtonListener = onClickListener;
        return this;
    }

    public PermissionBuilder setPositiveButtonText(@StringRes int string) {
        this.positiveButtonText = string;
        return this;
    }

    public PermissionBuilder setDeniedListener(OnPermissionsDeniedListener onDenied) {
        this.deniedListener = onDenied;
        return this;
    }

    public PermissionBuilder setGrantedListener(OnPermissionsGrantedListener onGranted) {
        this.grantedListener = onGranted;
        return this;
    }

    public PermissionBuilder setPerms(String... perms) {
        this.perms = perms;
        return this;
    }

    public PermissionBuilder setRationale(String rationale) {
        this.rationale = rationale;
        return this;
    }

    public PermissionBuilder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionBuilder setSettingButtonText(@StringRes int string) {
        this.settingButtonText = string;
        return this;
    }

    public PermissionBuilder setTarget(Object o) {
        target = o;
        return this;
    }
}
