package com.weltevan.absemv.absemv_engine;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.weltevan.absemv.absemv_engine";
  public static final boolean DEBUG = true;
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "ed";
  public static final String TERM_TYPE = "EMBEDDED_DEVICE";
}
