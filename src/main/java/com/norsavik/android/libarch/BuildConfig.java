package com.norsavik.android.libarch;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.norsavik.android.libarch";
    public static final String BUILD_TYPE = "release";
}
