package com.quavivik.js;

/**
 * The view that runs the scripts the bridge builds (HJWebView, X5HJWebView).
 */
public interface JSEventCallback {

    void callJS(String script);
}
