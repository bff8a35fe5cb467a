/*
 * Static helpers that check, request and report Android runtime permissions for a
 * PermissionBuilder. performRequest reports success at once if everything is held; otherwise it
 * asks the platform directly or first shows a rationale dialog. The platform's answer comes back
 * through the host's onRequestPermissionsResult into dispatchResult, which splits it into granted
 * and denied lists and calls the builder's listeners. showRationaleDialog offers the app's
 * settings screen after a denial. Each method dispatches on the builder's target, an Activity or
 * either Fragment type.
 */
package com.norsavik.android.libarch.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * PermissionManager to handle checking and requesting dynamic permissions.
 *
 */
public class PermissionManager {

    // Request code used when opening the system settings screen
    public static final int SETTINGS_REQUEST_CODE = 9527;

    //权限dialog标题
    public static final String PERMISSION_DIALOG_TITLE = "获取权限";

    /**
     * Requesting permission
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissionsFor(Object object, String[] perms, int requestCode) {
        // A target of any other type is ignored here, so no result ever arrives.
        if (object instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) object, perms, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(perms, requestCode);
        } else if (object instanceof android.app.Fragment) {
            ((android.app.Fragment) object).requestPermissions(perms, requestCode);
        }
    }

    private static Context getContextFor(Object object) {
        if (object instanceof Activity) {
            return (Activity) object;
        } else if (object instanceof Fragment) {
            // getActivity() returns null for a detached fragment; performRequest checks for that.
            return ((Fragment) object).getActivity();
        } else if (object instanceof android.app.Fragment) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return ((android.app.Fragment) object).getActivity();
            } else {
                throw new IllegalArgumentException("Target SDK needs to be greater than 23 if caller is android.app.Fragment");
            }
        } else {
            throw new IllegalArgumentException("Caller must be an Activity or a Fragment.");
        }
    }

    /**
     * Shows the settings dialog only when the platform says no rationale is due for any denied
     * permission; returns whether the dialog was shown.
     */
    public static boolean showRationaleDialog(PermissionBuilder builder, List<String> deniedPerms) {

        boolean hasNeverShowAgain = false;
        boolean writeSetting = false;

        for (String perm : deniedPerms) {
            // The flag sticks once set, so it ends true if any permission wants a rationale; e.g.
            // CAMERA false then RECORD_AUDIO true ends true and no dialog appears.
            if (hasNeverShowAgain || shouldShowRationale(builder.target, perm)) {
                hasNeverShowAgain = true;
            }
            if (perm.equals("android.permission.WRITE_SETTINGS")) {
                writeSetting = true;
            }
        }

        if (!hasNeverShowAgain) {

            Context context = getContextFor(builder.target);
            // Copied into a final local so the anonymous click listener can read it.
            final boolean writeSettings = writeSetting;
            new AlertDialog.Builder(context)
                    .setMessage(builder.askAgainRationale)
                    .setPositiveButton(builder.settingButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent;
                            // With WRITE_SETTINGS denied on API 23+, the write-settings screen
                            // opens only while the app still cannot write; if it already can, the
                            // click does nothing.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && writeSettings) { //未授予写入
                                if (!Settings.System.canWrite(context)) {
                                    intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
                                    startIntentForResult(builder.target, intent);
                                }
                            } else {
                                // Otherwise the app's details page opens, where runtime
                                // permissions can be switched on.
                                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", context.getPackageName(), null));

                                startIntentForResult(builder.target, intent);
                            }

                        }
                    })
                    .setNegativeButton(builder.cancelButtonText, builder.negativeButtonListener)
                    .create()
                    .show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Check given permissions.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        // Below API 23 permissions are granted at install, so everything counts as held.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        // Stays true for an empty list; the loop checks every permission instead of stopping at
        // the first miss.
        boolean ret = true;
        for (String perm : perms) {
            boolean hasPerm = (ContextCompat.checkSelfPermission(context, perm)
                    == PackageManager.PERMISSION_GRANTED);
            if (!hasPerm) {
                ret = false;
            }
        }
        return ret;
    }

    // Response for request permission result.

    /**
     * Handle request result after request permission finished,
     * Call granted or denied callbacks that have been set in {@link PermissionBuilder}.
     *
     */
    public static void dispatchResult(PermissionBuilder builder, String[] permissions, int[] grantResults) {
        // Runs before the empty check, so an unsupported target throws even for an interrupted
        // request.
        Context context = getContextFor(builder.target);

        // Collect granted and denied perms
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();

        // An interrupted request delivers empty arrays; treat it as cancelled and call no listener.
        if (permissions.length == 0) {
            return;
        }

        // Pairs names and results by index.
        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            // E.g. permissions [CAMERA, RECORD_AUDIO] with results [GRANTED, DENIED] give granted
            // [CAMERA] and denied [RECORD_AUDIO], so the granted listener is not called.
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(perm);
            } else {
                denied.add(perm);
            }
        }

        // Report denied permissions, if any.
        if (!denied.isEmpty()) {
            // The settings dialog depends on having a denied listener; without one, neither runs.
            // With askAgain the dialog is shown first and the listener runs at once, not after the
            // user answers.
            if (builder.deniedListener != null) {
                if (builder.askAgain) {
                    builder.onDenied(denied);
                }
                builder.deniedListener.onDenied(builder, denied);
            }
        } else {
            // The granted listener runs only when nothing was denied, receiving every permission
            // in the result.
            if (builder.grantedListener != null) {
                builder.grantedListener.onGranted(builder, granted);
            }
        }
    }

    /**
     * check single or multiple permission(s)
     */
    public static void performRequest(final PermissionBuilder permissionBuilder) {
        Context context = getContextFor(permissionBuilder.target);
        // A detached fragment yields no context; on API 23+ the request is dropped without calling
        // any listener.
        if (context == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return;
        }

        //1.如果已经拥有请求权限
        if (hasPermissions(context, permissionBuilder.perms)) {
            // Everything is already held, so all requested permissions are reported without asking
            // the platform.
            if (permissionBuilder.grantedListener != null) {
                permissionBuilder.grantedListener.onGranted(permissionBuilder, Arrays.asList(permissionBuilder.perms));
            }
            return;
        }

        boolean hasNeverShowAgain = false;

        //2.检查是否需要提示权限说明
        for (String perm : permissionBuilder.perms) {
            // One permission needing a rationale is enough to show the explanation dialog for the
            // whole set.
            if (hasNeverShowAgain || shouldShowRationale(permissionBuilder.target, perm)) {
                hasNeverShowAgain = true;
            }
        }

        //3.无需说明 直接请求权限
        if (!hasNeverShowAgain) {
            // The result arrives later through the target's onRequestPermissionsResult, which has
            // to pass it to the builder's onResult.
            requestPermissionsFor(permissionBuilder.target, permissionBuilder.perms, permissionBuilder.requestCode);
        } else {
            //需要说明 提示后再次请求权限
            if (context == null) {
                return;
            }
            // Positive asks the platform for the whole set; negative reports every requested
            // permission as denied without asking.
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle(PERMISSION_DIALOG_TITLE)
                    .setMessage(permissionBuilder.rationale)
                    .setPositiveButton(permissionBuilder.positiveButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            requestPermissionsFor(permissionBuilder.target, permissionBuilder.perms, permissionBuilder.requestCode);
                        }
                    })
                    .setNegativeButton(permissionBuilder.cancelButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (permissionBuilder.deniedListener != null) {
                                //被拒绝或取消了
                                permissionBuilder.deniedListener.onDenied(permissionBuilder, Arrays.asList(permissionBuilder.perms));
                            }
                        }
                    })
                    .create();

            // Back press or an outside touch fires this instead of the negative button, so both
            // paths report denial.
            alertDialog.setOnCancelListener(dialog -> {
                if (permissionBuilder.deniedListener != null) {
                    //被拒绝或取消了
                    permissionBuilder.deniedListener.onDenied(permissionBuilder, Arrays.asList(permissionBuilder.perms));
                }
            });
            alertDialog.show();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static boolean shouldShowRationale(Object object, String perm) {
        // Returns false for any other target type, which leads performRequest to request directly.
        if (object instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) object, perm);
        } else if (object instanceof Fragment) {
            return ((Fragment) object).shouldShowRequestPermissionRationale(perm);
        } else if (object instanceof android.app.Fragment) {
            return ((android.app.Fragment) object).shouldShowRequestPermissionRationale(perm);
        }
        return false;
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void startIntentForResult(Object object, Intent intent) {
        // Uses SETTINGS_REQUEST_CODE so the host's onActivityResult can tell this screen apart;
        // other target types open nothing.
        if (object instanceof Activity) {
            ((Activity) object).startActivityForResult(intent, SETTINGS_REQUEST_CODE);
        } else if (object instanceof Fragment) {
            ((Fragment) object).startActivityForResult(intent, SETTINGS_REQUEST_CODE);
        } else if (object instanceof android.app.Fragment) {
            ((android.app.Fragment) object).startActivityForResult(intent, SETTINGS_REQUEST_CODE);
        }
    }

    /**
     * Shorthand names for platform permission strings that can be passed as a builder's perms.
     */
    public static final String WRITE_STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String RECORD_AUDIO_PERMISSION = Manifest.permission.RECORD_AUDIO;

    public static final int STATE_ONE = 1;

    public static final int STATE_TWO = 2;
}
