/*
 * Fixed build constants for the feedback SDK: debug off, package name, release build type.
 */
package com.quavivik.feedback;

/**
 * 反馈sdk的配置类
 *
 */
public final class FeedbackConfig {

    public static final boolean DEBUG = false;

    public static final String PACKAGE_NAME = "com.quavivik.feedback";

    public static final String BUILD_TYPE = "release";

}
