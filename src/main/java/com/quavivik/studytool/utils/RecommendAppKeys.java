/*
 * Holds only string constants and no logic. There is one prefixed key, several short lowercase
 * keys, and display names for recommended apps. Some of these names are non-ASCII literals, so
 * compare them exactly with equals.
 */
package com.quavivik.studytool.utils;

public class RecommendAppKeys {

    public static final String RECOMMEND_APP_KEY = "quavivik_recommend_app";

    public static final String ENTER_APP = "enterapp";
    public static final String DOWNLOAD = "download";
    public static final String INSTALL = "install";
    public static final String RESULT = "result";

    public static final String APP_NAME = "appname";
    public static final String MORE_RECOMMEND_APP = "more_recommend_app";

    public static final String ONLINE_SCHOOL_APP = "示例课堂";
    public static final String CCTALK = "cctalk";
    public static final String KAIXIN_CIKU = "开心词场";

    public static final String DICT_APP = "示例词典";

    public static final String STUDY_APP = "示例书院";

}
