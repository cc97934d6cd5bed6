/*
 * Offers the same lifecycle callbacks as WebLifecycleListener, but typed for X5HJWebView.
 * WebViewRegistry stores instances by key as pages, and WebViewOptions can carry one through
 * setX5Listener.
 */
package com.quavivik.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.browser.view.X5HJWebView;

public interface X5WebLifecycleListener {
	/**
	 * Every method here is an empty no-op, so implementers extend this class and override only the
	 * callbacks they use.
	 */
	public static abstract class X5WebLifecycleAdapter implements X5WebLifecycleListener {

		@Override
		public void onWebCreate(Context activity, X5HJWebView webView) {
		}

		@Override
		public void onWebDestroy(Context activity, X5HJWebView webView) {
		}

		@Override
		public void onWebResume(Context activity, X5HJWebView webView) {
		}

		@Override
		public void onWebPause(Context activity, X5HJWebView webView) {
		}

		@Override
		public void onWebActivityResult(Context activity, X5HJWebView webView, int requestCode, int resultCode, Intent data) {
		}

		@Override
		public void onWebStop(Context activity, X5HJWebView webView) {
		}

		@Override
		public void onSaveInstanceState(Context activity, X5HJWebView webView, Bundle outState) {

		}
	}

	void onWebCreate(Context activity, X5HJWebView webView);

	void onWebDestroy(Context activity, X5HJWebView webView);

	void onWebStop(Context activity, X5HJWebView webView);

	void onWebPause(Context activity, X5HJWebView webView);

	/**
	 * Passes on an activity result's request code, result code and result Intent, along with the
	 * view it concerns.
	 */
	void onWebActivityResult(Context activity, X5HJWebView webView, int requestCode, int resultCode, Intent data);

	void onWebResume(Context activity, X5HJWebView webView);

	void onSaveInstanceState(Context activity, X5HJWebView webView, Bundle out);
}
