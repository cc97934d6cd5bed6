package com.quavivik.coolbar.webview;

import android.webkit.WebView;

/** What a Cordova page screen hears of its web view's loads. */
public interface BaseCodavaListener {

	/** Returns true when the screen handled the link itself, so the web view doesn't load it. */
	boolean overrideUrlLoading(WebView view, String url);

	void onLoadWebStart(WebView webView, String url);

	void onLoadWebComplete(WebView webView, String url);

	void onLoadWebFailed(WebView webView, String url, String errorInfo);
}
