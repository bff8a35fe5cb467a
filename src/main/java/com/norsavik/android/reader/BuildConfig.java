package com.norsavik.android.reader;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norsavik.android.reader";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 0;
}
