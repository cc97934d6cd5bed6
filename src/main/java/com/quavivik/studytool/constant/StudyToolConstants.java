/*
 * Shared constants for the study tool module: file-type codes, package names, cache and template
 * directory names, and per-package lookup tables. CACHE_ROOT_DIR is computed when the class loads,
 * from AppConfig's context, so that context must be set before any constant here is first touched.
 */
package com.quavivik.studytool.constant;

import com.quavivik.common.storage.StoragePaths;
import com.quavivik.framework.app.AppConfig;

import java.util.HashMap;
import java.util.Map;

public class StudyToolConstants {

    /**
     * Passed as the file-type argument to StudyToolHelper.buildApkFileName. PackageChangedReceiver
     * deletes files for both values.
     */
    public static final int TYPE_PRIMARY = 0;
    public static final int TYPE_SECONDARY = 1;

    public static final String STUDYTOOLS_PACKAGE = "com.quavivik.studytools";

    /**
     * appbar文件URL地址基础路径
     */
    public static final String APPBAR_URL_BASE = "https://appm.example/android/appsbar/";

    /**
     * Same strings as the *_PACKAGE constants in AppPackages.
     */
    public static final String WORDGAMES_PKG = "com.hjwordgames";
    public static final String CCTALK_PKG = "com.quavivik.cctalk";
    public static final String DICT_PKG = "com.quavivik.dict";
    public static final String HJ_DICT_PKG = "com.hj.dict";
    public static final String HJCLASS_PKG = "com.quavivik.hjclass";
    public static final String NORMANDY_PKG = "com.quavivik.normandy";

    /**
     * 模版目录
     */
    public static final String COMMON_DIR = "common";
    public static final String APPBAR_DIR = "appbar";
    public static final String APPBAR_NEW_DIR = "appbarnew";
    /**
     * 缓存文件存储路径
     */
    public static final String CACHE_ROOT_DIR = StoragePaths.getAppDirPath(AppConfig.getInstance().getContext()) + "/hjstudytool/";

    /**
     * These ids, schemes and labels are not final, so code elsewhere can reassign them at runtime.
     */
    public static String CCTALK_ID = "cctalk";
    public static String DAHUJIANG_ID = "dahujiang";
    public static String CCTALK_SOURCE = "cctalk";
    public static String WANGXIAO_ID = "wangxiao";
    public static String XIAOD_ID = "xiaod";

    /**
     * Five packages. HJ_DICT_PKG is left out here and from both maps below.
     */
    public static final String[] PACKAGE_LIST = {WORDGAMES_PKG, NORMANDY_PKG, HJCLASS_PKG, CCTALK_PKG, DICT_PKG};

    /**
     * Keyed by package name. A lookup for any package not put in the static block returns null.
     */
    public static final Map<String, String> PACKAGE_TO_NAME = new HashMap<>();
    public static final Map<String, String> PACKAGE_TO_SITE = new HashMap<>();

    static {
        // Both maps are filled once, at class load, with the same five package keys that
        // PACKAGE_LIST holds.
        PACKAGE_TO_NAME.put(CCTALK_PKG, "cctalk");
        PACKAGE_TO_NAME.put(WORDGAMES_PKG, "hjwordgames");
        PACKAGE_TO_NAME.put(NORMANDY_PKG, "normandy");
        PACKAGE_TO_NAME.put(HJCLASS_PKG, "hjclass3.0");
        PACKAGE_TO_NAME.put(DICT_PKG, "hjdict2");

        PACKAGE_TO_SITE.put(CCTALK_PKG, "cctalk");
        PACKAGE_TO_SITE.put(WORDGAMES_PKG, "cichang");
        PACKAGE_TO_SITE.put(HJCLASS_PKG, "class");
        PACKAGE_TO_SITE.put(NORMANDY_PKG, "quavivik");
        PACKAGE_TO_SITE.put(DICT_PKG, "dict");
    }


    /**
     * Deep-link URI strings, one per target app screen.
     */
    public static String CCTALK_SCHEME = "cctalkapp://cctalk.example/appmain";
    public static String CICHANG_SCHEME = "cichang://cichang.example/";
    public static String WORDGAMES_SCHEME = "wordgames4://cichang.example/";
    public static String DICT_SCHEME = "dictapp://dict.example/main_activity";
    public static String DICT_APP_SCHEME = "exampleapp://dict.example";
    public static String CLASS_SCHEME = "class3app://class.example";
    public static String NORMANDY_SCHEME = "exampleapp://normandy.example/";

    public static String CCTALK_LABEL = "示例CCTalk";
    public static String CICHANG_LABEL = "示例开心词场";
    public static String CAMPUS_LABEL = "示例网校";
    public static String DICT_LABEL = "示例小D词典";
    public static String STUDY_LABEL = "示例学习";
    public static String SPEAKING_LABEL = "练口语";
    public static String VOCAB_LABEL = "背单词";
    public static String COURSE_LABEL = "学课程";
    public static String LOOKUP_LABEL = "查单词";
    public static String LISTENING_LABEL = "练听力";

}
