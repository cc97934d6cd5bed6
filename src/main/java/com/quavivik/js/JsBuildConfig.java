/*
 * Fixed build flags: a release build with debugging off.
 */
package com.quavivik.js;

public final class JsBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.quavivik.js";
  public static final String BUILD_TYPE = "release";
}
