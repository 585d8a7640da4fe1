package com.garrivio.cssx;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.hzgame.hundunok";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "hundun";
    public static final int VERSION_CODE = 11;
    public static final String VERSION_NAME = "11.0";
   public static final Boolean isTestServer = false;
}
