package com.norsavik.android.comment;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.norsavik.android.comment";
  // Field from build type: release
  public static final String BUILD_TYPE = "release";
}
