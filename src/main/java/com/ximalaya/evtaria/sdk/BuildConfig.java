package com.ximalaya.evtaria.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ximalaya.evtaria.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "armv7";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.6.3.hotfix1";
  // Fields from default config.
  public static final String GitHash = "6540e30";
}
