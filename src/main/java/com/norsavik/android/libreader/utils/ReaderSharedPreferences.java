/*
 * Gives process-wide access to the single "Reader" SharedPreferences file, which holds reader
 * settings such as theme, text size, spacing, brightness and speech options. getInstance lazily
 * creates the one instance. Every getter and putter goes through getPrefs, which opens the file on
 * first use and caches it. Each put or clear applies its own editor.
 */
package com.norsavik.android.libreader.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ReaderSharedPreferences {

    private static ReaderSharedPreferences instance;
    private static final String prefsName = "Reader";
    /**
     * Keys for the individual settings; callers pass them as the key argument of the getters and
     * putters.
     */
    public static final String THEME = "reader_theme";
    public static final String TEXT_SIZE = "reader_text_size";
    public static final String TEXT_TYPEFACE = "reader_text_typeface";
    public static final String LINE_SPACE = "reader_line_space";
    public static final String TEXT_COLOR = "reader_text_color";
    public static final String BG_COLOR = "reader_bg_color";
    public static final String SCROLL_PATTERN = "reader_scroll_pattern";
    public static final String SCROLL_TIME = "reader_scroll_time";
    public static final String TURNPAGE_TYPE = "reader_turnpage_type";
    public static final String VOLUME_CONTROL = "reader_volume_control";
    public static final String BRIGHTNESS = "reader_brightness";
    public static final String SYSTEM_BRIGHTNESS = "reader_system_brightness";
    public static final String PARAGRAPH_SPACE = "reader_paragraph_space";
    public static final String SPEECH_SPEED = "reader_speech_speed";
    public static final String SPEECH_NAME = "reader_speech_name";
    /**
     * Cached on the first getPrefs call; once it is set, the context passed to later calls is not
     * used.
     */
    private SharedPreferences preferences;

    private ReaderSharedPreferences() {
    }

    public static ReaderSharedPreferences getInstance() {

        if (instance == null) {
            synchronized (ReaderSharedPreferences.class) {
                // The second null check inside the lock stops a thread that waited on the lock
                // from creating another instance.
                if (instance == null) {
                    instance = new ReaderSharedPreferences();
                }
            }
        }
        return instance;
    }

    public void clearAll(Context context) {

        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.clear();
        // apply updates the in-memory values at once and writes to disk asynchronously, without
        // reporting a failure.
        editor.apply();
    }

    public int getInt(Context context, String key, int defValue) {

        return getPrefs(context).getInt(key, defValue);
    }

    public long getLong(Context context, String key, long defValue) {

        return getPrefs(context).getLong(key, defValue);
    }

    /**
     * Boxes the primitive lookup result, so the returned Boolean is never null.
     */
    public Boolean getBoolean(Context context, String key, boolean defValue) {

        return getPrefs(context).getBoolean(key, defValue);
    }

    /**
     * A missing key returns an empty string, not null; getStringWithDefault allows another
     * fallback.
     */
    public String getString(Context context, String key) {

        String data = "";
        data = getPrefs(context).getString(key, "");
        return data;
    }

    public String getStringWithDefault(Context context, String key, String defValue) {

        String data = "";
        data = getPrefs(context).getString(key, defValue);
        return data;
    }

    public SharedPreferences getPrefs(Context context) {

        if (preferences == null) {
            preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public void putInt(Context context, String key, int flag) {

        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt(key, flag);
        editor.apply();
    }

    public void putString(Context context, String key, String value) {

        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void putBoolean(Context context, String key, boolean flag) {

        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(key, flag);
        editor.apply();
    }

}
