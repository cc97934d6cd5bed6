package com.quavivik.account.api.model;

import android.content.Context;

import com.quavivik.common.util.AppConfigUtils;
import com.quavivik.social.sdk.SocialPlatform;
import com.quavivik.social.sdk.SocialSdkConfig;

/**
 * Maps the social platform ids to the names the login pages use ("qq", "wechat", "weibo",
 * "huawei", "onekey") and to the app ids configured for them.
 */
public class ThirdPartInfo {

    public static String getPlatformName(int platformValue) {
        switch (SocialPlatform.valueOf(platformValue)) {
            case PLATFORM_QQ:
                return "qq";
            case PLATFORM_WEIXIN:
                return "wechat";
            case PLATFORM_SINA:
                return "weibo";
            case PLATFORM_HUAWEI:
                return "huawei";
            case PLATFORM_ONEKEY:
                return "onekey";
            default:
                return "";
        }
    }

    public static int getValue(String platformName) {
        for (SocialPlatform platform : SocialPlatform.values()) {
            String name = getPlatformName(platform.getValue());
            if (!name.isEmpty() && name.equals(platformName)) {
                return platform.getValue();
            }
        }
        return SocialPlatform.PLATFORM_NULL.getValue();
    }

    public static String getAppID(Context context, int platformValue) {
        switch (SocialPlatform.valueOf(platformValue)) {
            case PLATFORM_QQ:
                return SocialSdkConfig.getQqAppKey(context);
            case PLATFORM_WEIXIN:
                return AppConfigUtils.getMetaData(context, SocialSdkConfig.META_WEIXIN_KEY);
            case PLATFORM_SINA:
                return AppConfigUtils.getMetaData(context, SocialSdkConfig.META_WEIBO_KEY);
            case PLATFORM_HUAWEI:
                return SocialSdkConfig.getHuaweiAppId(context);
            default:
                return "";
        }
    }
}
