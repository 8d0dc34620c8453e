package com.mirero.sdyxz;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.mirero.sdyxz";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "one";
  public static final int VERSION_CODE = 10079300;
  public static final String VERSION_NAME = "1.7.93";
}
