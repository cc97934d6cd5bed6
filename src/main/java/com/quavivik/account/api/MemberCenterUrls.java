/*
 * Builds member-center URLs on a host chosen from AppConfig's current environment; the logout URL
 * is that host followed by "/ec/user/out".
 */
package com.quavivik.account.api;

import com.quavivik.framework.app.AppConfig;
import com.quavivik.framework.env.HJEnvironment;

/**
 * 会员中心URL
 */
public class MemberCenterUrls {

    private static String getHost() {
        HJEnvironment environment = AppConfig.getInstance().getEnvironment();

        // Release and beta each have their own host; every other environment uses the QA host.
        switch (environment) {
            case ENV_RELEASE:
                return "https://mc.learning.example";
            case ENV_BETA:
                return "https://yzmc.learning.example";
            default:
                return "https://qamc.learning.example";
        }
    }

    public static String getLogoutUrl() {
        return getHost() + "/ec/user/out";
    }
}
