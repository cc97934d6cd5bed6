/*
 * Build-time constants for the super menu module: release build with debugging off.
 */
package com.quavivik.supermenu;

public final class SuperMenuBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.quavivik.supermenu";
  public static final String BUILD_TYPE = "release";
}
