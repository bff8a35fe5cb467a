package com.norsavik.android.libarch.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's theme values. Callers reach it as AppThemeUtils.x, AppThemeUtils.INSTANCE.x and AppThemeUtils.Companion.x.
 */
public class AppThemeUtils {

    public static final AppThemeUtils INSTANCE = new AppThemeUtils();
    public static final AppThemeUtils Companion = INSTANCE;

    /** The app's font: the system's, as the app ships no font of its own. */
    public static Typeface getTypeface(Context context) {
        return Typeface.DEFAULT;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
