package com.excel.cab9.driversapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.somerset.android.driverApp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "somerset";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "6.3.1";
  public static final String BUILD_VARIANT= "somerset";
}
