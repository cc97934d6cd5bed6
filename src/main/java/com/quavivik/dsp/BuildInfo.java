/*
 * Fixed build constants for this SDK; DeviceInfoProvider.getSdkVersion reports VERSION_NAME as the
 * SDK version string.
 */
package com.quavivik.dsp;

public final class BuildInfo {
  public static final String APPLICATION_ID = "com.quavivik.dsp";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 42;
  public static final String VERSION_NAME = "3.8.3.2";
}
