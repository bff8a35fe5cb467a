package com.norsavik.android.core;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norsavik.android.core";
  public static final String BUILD_TYPE = "release";
}
