package com.garneren.business.face;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LOG_URL = "https://" + valvator.com.afinal.ServerHost.HOST + "/";

  public static final String APPLICATION_ID = "com.garneren.business.face";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "";

  public static final int VERSION_CODE = 101;

  public static final String VERSION_NAME = "1.0.1";
}
