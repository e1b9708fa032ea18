package com.lornelia.absemv_comm;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.lornelia.absemv_comm";
  public static final String BUILD_TYPE = "debug";
  public static final String VERSION_NAME = "1.81";
  public static final long VERSION_CODE = 181L;
}
