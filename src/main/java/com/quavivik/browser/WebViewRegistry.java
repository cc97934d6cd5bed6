/*
 * Keeps process-wide lookup tables of X5 WebViews and page listeners keyed by string, plus a set
 * of the views that are currently active. A single eagerly created instance is shared through
 * getInstance. WebBrowserManager reads named views and the active set from it to load URLs and
 * fire JS events. Registration keeps the first entry for a key, and every table access goes
 * through a getter that recreates the table if it is missing.
 */
package com.quavivik.browser;

import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.HashSet;

public class WebViewRegistry extends WebRegistry{
    private static WebViewRegistry instance = new WebViewRegistry();

    private HashMap<String, WebView> viewsByTag = new HashMap<String, WebView>();

    private HashMap<String, X5WebLifecycleListener > pagesByTag = new HashMap<String, X5WebLifecycleListener >();

    /**
     * Public, unlike the other tables, so it can be replaced from outside, and getWebViewsByName
     * recreates it if it has been set to null.
     */
    public HashMap<String, WebView> webViewsByName = new HashMap<String, WebView>();

    private HashSet<WebView> activeViews = new HashSet<WebView>();

    private HashMap<String, WebView> getViewsByTag() {
        if (viewsByTag == null) {
            viewsByTag = new HashMap<String, WebView>();
        }
        return viewsByTag;
    }

    public static WebViewRegistry getInstance() {
        return instance;
    }

    private HashMap<String, X5WebLifecycleListener> getPagesByTag() {
        if (pagesByTag == null) {
            pagesByTag = new HashMap<String, X5WebLifecycleListener>();
        }
        return pagesByTag;
    }

    private HashMap<String, WebView> getWebViewsByName() {
        if (webViewsByName == null) {
            webViewsByName = new HashMap<String, WebView>();
        }
        return webViewsByName;
    }


    public void addActiveView(WebView activeView) {
        if (activeView != null) {
            getActiveViews().add(activeView);
        }
    }

    public void clearActiveViews() {
        getActiveViews().clear();
    }

    public WebView getView(String key) {
        return getViewsByTag().get(key);
    }

    public X5WebLifecycleListener getPage(String key) {
        return getPagesByTag().get(key);
    }

    public WebView getNamedView(String key) {
        return getWebViewsByName().get(key);
    }

    /**
     * Returns the live set rather than a copy, so changes made by the caller or by addActiveView
     * and removeActiveView show through to anyone holding it.
     */
    public HashSet<WebView> getActiveViews() {
        if (activeViews == null) {
            activeViews = new HashSet<WebView>();
        }
        return activeViews;
    }


    /**
     * Null keys or views are ignored, and a key that is already present keeps its first view, so
     * unregisterView must run before a new view can take that key. registerPage and
     * registerNamedView follow the same rules.
     */
    public void registerView(String key, WebView webView) {
        if ((key != null) && (webView != null)) {
            if (!getViewsByTag().containsKey(key)) {
                getViewsByTag().put(key, webView);
            }
        }
    }

    public void registerPage(String key, X5WebLifecycleListener page) {
        if ((key != null) && (page != null)) {
            if (!getPagesByTag().containsKey(key)) {
                getPagesByTag().put(key, page);
            }
        }
    }

    public void registerNamedView(String key, WebView webView) {
        if ((key != null) && (webView != null)) {
            if (!getWebViewsByName().containsKey(key)) {
                getWebViewsByName().put(key, webView);
            }
        }
    }

    /**
     * Removing a key that is absent does nothing, and a null key is also harmless because
     * get(null) on this map returns null.
     */
    public void unregisterView(String key) {
        if (getViewsByTag().get(key) != null) {
            getViewsByTag().remove(key);
        }
    }

    public void unregisterPage(String key) {
        if (getPagesByTag().get(key) != null) {
            getPagesByTag().remove(key);
        }
    }

    public void unregisterNamedView(String key) {
        if (getWebViewsByName().get(key) != null) {
            getWebViewsByName().remove(key);
        }
    }

    public void removeActiveView(WebView activeView) {
        if (activeView != null) {
            getActiveViews().remove(activeView);
        }
    }
}
