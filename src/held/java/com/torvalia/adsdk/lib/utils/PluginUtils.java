/*
 * Holds one static plugin manager, built from a strategy URL and SDK flags, and passes class
 * lookups and version queries on to it. Every query returns a default (false, null or 0) until
 * init has run, and calling init again replaces the manager.
 */
package com.torvalia.adsdk.lib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.torvalia.adsdk.lib.core.PtgAdSdkInternal;
import com.torvalia.lib.pl.protocol.LoadCallback;
import com.torvalia.lib.pl.protocol.PluginBuilder;
import com.torvalia.lib.pl.protocol.PluginManager;

public class PluginUtils {

    private static PluginManager pluginManager;

    public static void init(Context context, String adTitle) {
        PluginBuilder builder = new PluginBuilder(context);
        String url = PtgAdSdkInternal.getInstance().getStrategyUrl();
        // When the SDK reports a null or empty strategy URL, a fallback URL is built from adTitle,
        // so adTitle matters only in that case.
        if (TextUtils.isEmpty(url)) {
            url = "https://np.adconfig.example/inAppConfig/plconig_" + adTitle + ".json";
        }
        // The version is parsed from a string at run time, so that string must stay a valid int or
        // init throws NumberFormatException.
        builder.setVersion(Integer.parseInt("100500009"))
                .setStrategyUrl(url)
                .setDebug(PtgAdSdkInternal.getInstance().isInBete());
        pluginManager = builder.build();
    }

    public static boolean hasInstallPlugins() {
        return pluginManager != null ? pluginManager.hasInstallPlugins() : false;
    }

    public static Class findClass(String className, long version) {
        return pluginManager == null ? null : pluginManager.getClassLoader().findClass(className, version);
    }

    /**
     * With no manager, this returns false without handing the callback to anything.
     */
    public static boolean findClass(String className, LoadCallback loadCallback) {
        return pluginManager == null ? false : pluginManager.getClassLoader().findClass(className, loadCallback);
    }

    public static long getMasterVersion() {
        return pluginManager == null ? 0 : pluginManager.getVersion();
    }
}
