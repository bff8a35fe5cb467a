package com.norsavik.android.auth.utils;

import com.norsavik.android.libarch.utils.DateUtils;

/**
 * The current time in a date pattern, e.g. "yyyy" for this year.
 */
public class TimeUtil {

    public static String formatCurrentTime(String pattern) {
        return DateUtils.formatDateWithPattern(System.currentTimeMillis(), pattern);
    }
}
