/*
 * Turns a WebViewOptions into a BrowserOptions by passing each of its getter values, in one
 * chained call, into a fresh BrowserOptions.Builder and then building the result. The chain fixes
 * which getter feeds which setter. A new option therefore only reaches BrowserOptions if a setter
 * call for it is added here.
 */
package com.quavivik.browser.util;

import com.quavivik.browser.BrowserOptions;
import com.quavivik.browser.WebActivity;
import com.quavivik.browser.WebViewOptions;

public class WebOptionConverter {

    /**
     * Returns null when options is null. Otherwise it always returns the result of build(). No
     * value is checked or defaulted here, so null or zero getter values go straight to the
     * builder.
     */
    public static BrowserOptions buildWebConfig(WebViewOptions options) {
        BrowserOptions browerOptions = null;
        if (options != null) {
            BrowserOptions.Builder config = new BrowserOptions.Builder();
            // Each setter returns the builder, which lets the whole copy run as one expression.
            // The WebActivity is constructed anew for every conversion instead of being read from
            // options.
            config.setActionBarTitle(options.getActionBarTitle()).setActionBarBackground(options.getActionBarBackground()).setActionBarTextColor(options.getActionBarTextColor()).setActionBarIconStyle(options.getActionBarIconStyle()).
                    setActionBarMode(options.getActionBarMode()).
                    setBackIcon(options.getBackIcon()).
                    setCacheConfig(options.getX5Listener()).
                setLoginHandler(options.getFilter()).
                    setShareHandler(options.getUrlInterceptor()).setStatusBarColor(options.getStatusBarColor()).
                    setStatusBarStyle(options.getStatusBarStyle()).
                    setNavigationBarColor(options.getNavigationBarColor()).
                    setScreenOrientation(options.getScreenOrientation()).
                    setLoadingStyle(options.getLoadingStyle()).
                    setProgressBarColor(options.getProgressBarColor()).setHeaderHeight(options.getHeaderHeight()).
                    setMenuItems(options.getMenuItems()).
                    setCloseButtonStyle(options.getCloseButtonStyle()).
                    setMoreButtonStyle(options.getMoreButtonStyle()).
                    setRefreshMode(options.getRefreshMode()).
                    setZoomMode(options.getZoomMode()).
                    setUserAgentSuffix(options.getUserAgentSuffix()).setFontScale(options.getFontScale()).
                    setErrorPageStyle(options.getErrorPageStyle()).
                    setShareListener(options.getShareListener()).
                    setShareAction(options.getShareAction()).
                    setWebActivity(new WebActivity()).
                    setBackKeyMode(options.getBackKeyMode()).
                    setTimeoutPolicy(options.getTimeoutPolicy()).setOfflineMode(options.getOfflineMode()).setJsInterfaceMode(options.getJsInterfaceMode()).setCookieMode(options.getCookieMode());
            browerOptions = config.build();
        }
        return browerOptions;
    }

    public static WebViewOptions toWebOption(BrowserOptions options) {
        return null;
    }
}
