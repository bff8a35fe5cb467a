package com.norsavik.android.auth.utils;

/**
 * The auth module's process-wide switches.
 */
public class AuthUtils {

    /**
     * When set, screens that need a signed-in user open without the login check.
     */
    public static boolean ignoreAuth = false;

    /**
     * When the last SMS code was sent (ms), and the phone it went to.
     */
    public static long lastSendTime;
    public static String phoneNumber = "";
}
