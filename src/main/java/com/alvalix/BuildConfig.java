package com.alvalix;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.alvalix";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prodApp";
  public static final String FLAVOR_main = "app";
  public static final String FLAVOR_environment = "prod";
  public static final boolean CONNECT_DEBUG = false;
}
