/*
 * Holds the process-wide registries of WebView instances: a map by tag, a map by name, a map of
 * lifecycle listeners by tag, and a set of all views. BrowserManager looks views up by name to
 * load urls or fire JavaScript events, and iterates the set to broadcast events. The collections
 * are independent, so a view registered under a tag is not found by name unless it is also put
 * there.
 */
package com.quavivik.browser;

import android.webkit.WebView;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Manager to manipulate WebView
 */

public class WebViewManager extends WebRegistry {
    private static WebViewManager instance = new WebViewManager();

    // webViewsByTag: key is tag, value is webview
    private HashMap<String, WebView> webViewsByTag = new HashMap<String, WebView>();
    private HashMap<String, WebLifecycleListener> states = new HashMap<String, WebLifecycleListener>();
    private HashMap<String, WebView> webViewsByName = new HashMap<String, WebView>();
    private HashSet<WebView> webViewSet = new HashSet<WebView>();

    public static WebViewManager getInstance() {
        return instance;
    }

    /**
     * Each getter recreates its collection when the field is null, so callers never receive null.
     */
    private HashMap<String, WebView> getWebViewsByTagMap() {
        if (null == webViewsByTag) {
            webViewsByTag = new HashMap<String, WebView>();
        }

        return webViewsByTag;
    }

    private HashMap<String, WebLifecycleListener> getStatesMap() {
        if (null == states) {
            states = new HashMap<String, WebLifecycleListener>();
        }

        return states;
    }

    private HashMap<String, WebView> getWebViewsByNameMap() {
        if (null == webViewsByName) {
            webViewsByName = new HashMap<String, WebView>();
        }

        return webViewsByName;
    }

    /**
     * Returns the live set rather than a copy, so changes made through it affect later broadcasts.
     */
    public HashSet<WebView> getWebViewSet() {
        if (null == webViewSet) {
            webViewSet = new HashSet<WebView>();
        }

        return webViewSet;
    }

    public void addWebView(WebView view) {
        if (null != view) {
            // HashSet ignores a view that is already present, so adding it twice leaves one entry.
            getWebViewSet().add(view);
        }
    }

    public void removeWebView(WebView view) {
        if (null != view) {
            getWebViewSet().remove(view);
        }
    }

    public void clearWebViews() {
        getWebViewSet().clear();
    }

    public WebView getWebViewByTag(String webViewTag) {
        return getWebViewsByTagMap().get(webViewTag);
    }

    public WebLifecycleListener getState(String webViewTag) {
        return getStatesMap().get(webViewTag);
    }

    public WebView getWebViewByName(String name) {
        return getWebViewsByNameMap().get(name);
    }

    /**
     * The first registration wins: a tag already present stays mapped to its original view, so
     * call removeWebViewByTag before rebinding it. A null tag or view is ignored.
     */
    public void putWebViewByTag(String webViewTag, WebView view) {
        if (null != webViewTag && null != view
                && !getWebViewsByTagMap().containsKey(webViewTag)) {
            getWebViewsByTagMap().put(webViewTag, view);
        }
    }

    public void putState(String webViewTag, WebLifecycleListener state) {
        if (null != webViewTag && null != state
                && !getStatesMap().containsKey(webViewTag)) {
            getStatesMap().put(webViewTag, state);
        }
    }

    public void putWebViewByName(String name, WebView view) {
        if (null != name && null != view
                && !getWebViewsByNameMap().containsKey(name)) {
            getWebViewsByNameMap().put(name, view);
        }
    }

    public void removeWebViewByTag(String tag) {
        // The put methods never store null values, so this check only skips tags that are absent.
        if (null != getWebViewsByTagMap().get(tag)) {
            getWebViewsByTagMap().remove(tag);
        }
    }

    public void removeState(String tag) {
        if (null != getStatesMap().get(tag)) {
            getStatesMap().remove(tag);
        }
    }

    public void removeWebViewByName(String name) {
        if (null != getWebViewsByNameMap().get(name)) {
            getWebViewsByNameMap().remove(name);
        }
    }
}
