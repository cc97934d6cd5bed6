/*
 * Build constants for the silence package: its package name, a release build type and debugging
 * turned off.
 */
package com.quavivik.silence;

public final class SilenceBuildConfig {
    public static final String PACKAGE_NAME = "com.quavivik.silence";
    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;

}
