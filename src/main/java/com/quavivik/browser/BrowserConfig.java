package com.quavivik.browser;

/**
 * Web库的静态配置类
 */

public final class BrowserConfig {


    /**
     * 构建版本
     */
    public static final String BUILD_TYPE = "release";

    /**
     * 包名
     */
    public static final String PACKAGE_NAME = "com.quavivik.browser";

    /**
     * 是否打印调试信息
     */
    public static final boolean DEBUG = false;



}
