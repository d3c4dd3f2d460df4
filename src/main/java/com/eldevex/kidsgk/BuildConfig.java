package com.eldevex.kidsgk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.eldevex.kidsgk";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.25";
  public static final int VERSION_CODE = 26;
}
