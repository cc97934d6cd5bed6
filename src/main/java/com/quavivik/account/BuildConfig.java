package com.quavivik.account;

/**
 * 获取BuildConfig中的一些配置信息.
 */
public final class BuildConfig {

    /**
     * 是否debug模式.
     */
    public final static boolean debug = false;

    /**
     * 包名.
     */
    public final static String packageName = "com.quavivik.account";

    /**
     * 构建类型.
     */
    public final static String buildType = "release";

    /**
     * CCTalk包名.
     */
    public final static String cctalkPackageName = "com.quavivik.cctalk";

    /**
     * WordGames.
     */
    public final static String wordGamesPackageName = "com.hjwordgames";

    /**
     * Normandy包名.
     */
    public final static String normandyPackageName = "com.quavivik.normandy";

    /**
     * HJClass包名.
     */
    public final static String hjClassPackageName = "com.quavivik.hjclass";

    /**
     * 词典包名.
     */
    public final static String dictPackageName = "com.quavivik.dict";
}
