/*
 * Fixed build flags for the common library: debug off, release build type.
 */
package com.quavivik.common;

public final class CommonConstants {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE = "com.quavivik.common";
    public static final String BUILD_TYPE = "release";
}
