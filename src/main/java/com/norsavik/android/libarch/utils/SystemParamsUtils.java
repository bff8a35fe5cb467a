package com.norsavik.android.libarch.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputFilter;
import android.text.TextUtils;

import com.norsavik.android.libarch.cache.GlobalSharedPreferences;
import com.norsavik.android.libarch.permission.PermissionManager;

import java.util.UUID;

public class SystemParamsUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean checkPermissions(String[] perms, Context context) {
        return PermissionManager.hasPermissions(context, perms);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The app's version name, sent with every request.
     */
    public static String getClientVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The device id sent with every request: made once and kept in the global settings, so it needs no phone
     * permission.
     */
    public static String getImei(Context context) {
        GlobalSharedPreferences preferences = GlobalSharedPreferences.getInstance(context);
        String id = preferences.getSetting(GlobalSharedPreferences.DEVICE_ID);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            preferences.setSetting(GlobalSharedPreferences.DEVICE_ID, id);
        }
        return id;
    }

    /**
     * An input filter that drops emoji (characters outside the Basic Multilingual Plane and the symbol blocks) from
     * what is typed or pasted.
     */
    public static InputFilter createEmojiFilter(Context context) {
        return (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; ) {
                int codePoint = Character.codePointAt(source, i);
                int type = Character.getType(codePoint);
                if (Character.charCount(codePoint) == 1 && type != Character.OTHER_SYMBOL && type != Character.SURROGATE) {
                    kept.appendCodePoint(codePoint);
                }
                i += Character.charCount(codePoint);
            }
            return kept.length() == end - start ? null : kept;
        };
    }
}
