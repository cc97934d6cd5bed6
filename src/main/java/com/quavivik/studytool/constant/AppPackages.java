/*
 * Holds the package names of the related apps, with the same values as the *_PKG constants in
 * StudyToolConstants, plus two mode codes 0 and 1.
 */
package com.quavivik.studytool.constant;

/**
 * 各App的包名
 */

public class AppPackages {

    public static final int MODE_PRIMARY = 0;
    public static final int MODE_SECONDARY = 1;

    public static final String WORDGAMES_PACKAGE = "com.hjwordgames";
    public static final String CCTALK_PACKAGE = "com.quavivik.cctalk";
    public static final String DICT_PACKAGE = "com.quavivik.dict";
    public static final String HJ_DICT_PACKAGE = "com.hj.dict";

    public static final String HJCLASS_PACKAGE = "com.quavivik.hjclass";
    public static final String NORMANDY_PACKAGE = "com.quavivik.normandy";

}
