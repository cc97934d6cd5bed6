package com.quavivik.social.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.quavivik.social.sdk";
  public static final String BUILD_TYPE = "release";
}
