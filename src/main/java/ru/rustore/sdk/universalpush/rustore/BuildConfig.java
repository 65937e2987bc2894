package ru.rustore.sdk.universalpush.rustore;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "ru.rustore.sdk.universalpush.rustore";

  public static final String BUILD_TYPE = "release";

  public static final String SDK_VERSION = "7.4.1";

  public static final String SDK_NAME = "ru.rustore.sdk:universalrustore";

  public static final String LIBRARY_VERSION_NAME = "universal_sdk/7.4.1";
}
