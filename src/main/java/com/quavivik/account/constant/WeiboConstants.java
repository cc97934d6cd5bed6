package com.quavivik.account.constant;

/**
 * <p>
 * Weibo 相关常量
 * </P>
 */
public class WeiboConstants {

    /**
     * 微博 Access Token Key
     */
    public static final String WEIBO_ACCESS_TOKEN_KEY = "weibo_access_token";

    /**
     * 微博 Uid Key
     */
    public static final String WEIBO_UID_KEY = "weibo_uid";

    /**
     * 微博授权失败错误码
     */
    public static final int WEIBO_AUTH_FAILED_CODE = 30001;

    /**
     * 微博授权错误提示
     */
    public static final String AUTH_FAILED_MESSAGE = "授权失败";
}
