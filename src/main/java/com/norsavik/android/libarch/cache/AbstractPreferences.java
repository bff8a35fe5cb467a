/*
 * Wraps one private SharedPreferences file named by getPreferenceName. Every getter and setter
 * fetches the file again and reads or writes a single key. Writes use apply, so the setters return
 * immediately and the value is saved in the background.
 */
package com.norsavik.android.libarch.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A settings store: one SharedPreferences file, named by the subclass.
 */
public abstract class AbstractPreferences {

    protected Context context;

    protected AbstractPreferences(Context context) {
        this.context = context;
    }

    /**
     * Must return the same name every time, or reads and writes will land in different files.
     */
    public abstract String getPreferenceName();

    private SharedPreferences preferences() {
        return context.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
    }

    /**
     * @return the value, or "" when none is stored
     */
    public String getSetting(String key) {
        return preferences().getString(key, "");
    }

    /**
     * The stored type must match the getter: getInt on a key saved as a String throws
     * ClassCastException.
     */
    public int getSetting(String key, int defValue) {
        return preferences().getInt(key, defValue);
    }

    public long getSetting(String key, long defValue) {
        return preferences().getLong(key, defValue);
    }

    public void setSetting(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public void setSetting(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public void setSetting(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }
}
