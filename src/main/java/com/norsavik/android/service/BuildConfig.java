package com.norsavik.android.service;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.norsavik.android.service";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 0;
}
