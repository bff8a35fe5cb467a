/*
 * Every public method ends in one android.util.Log call under the single tag, and the short
 * aliases (d, logError) delegate to the longer names. The enabled check comes before any
 * formatting, so the format work is skipped while logging is off.
 */
package com.norsavik.android.libarch.utils;

import android.util.Log;

/**
 * The app's log: android.util.Log under one tag, written only while {@link #enabled} is set (ArchApp sets it
 * from the debug mode).
 */
public class ZQLogger {

    private static final String TAG = "ZQLogger";

    public static boolean enabled = false;

    public static void d(String msg) {
        debug(msg);
    }

    public static void d(String msg, Throwable tr) {
        debug(msg, tr);
    }

    public static void debug(String msg) {
        if (enabled) Log.d(TAG, msg);
    }

    public static void debug(String msg, Throwable tr) {
        if (enabled) Log.d(TAG, msg, tr);
    }

    public static void debugFormat(String format, Object... args) {
        if (enabled) Log.d(TAG, format(format, args));
    }

    public static void verboseFormat(String format, Object... args) {
        if (enabled) Log.v(TAG, format(format, args));
    }

    public static void error(String msg) {
        if (enabled) Log.e(TAG, msg);
    }

    public static void error(String msg, Throwable tr) {
        if (enabled) Log.e(TAG, msg, tr);
    }

    public static void errorFormat(String format, Object... args) {
        if (enabled) Log.e(TAG, format(format, args));
    }

    /**
     * Without arguments the text is logged as it is, so a message such as "50% done" passes
     * through instead of being parsed as a format; with arguments, String.format applies.
     */
    private static String format(String format, Object... args) {
        return args.length == 0 ? format : String.format(format, args);
    }

    public static void logError(String msg) {
        error(msg);
    }
}
