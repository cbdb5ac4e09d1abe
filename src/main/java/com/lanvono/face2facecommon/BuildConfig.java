package com.lanvono.face2facecommon;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanvono.face2facecommon";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  // Fields from build type: release
  public static final String Ease_Pre = "";
  public static final String ENDPOINT = "https://api.school.example/";
  public static final boolean LOG_HTTP_CALLS = false;
  public static final String M_URL = "https://m.school.example/";
}
