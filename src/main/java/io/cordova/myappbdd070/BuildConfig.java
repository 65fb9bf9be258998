package io.cordova.myappbdd070;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "io.cordova.myappbdd070";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 94002;
  public static final String VERSION_NAME = "9.40.2";
}
