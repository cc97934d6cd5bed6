/*
 * Declares callbacks for the stages of a screen that hosts an HJWebView: creation, resume, pause,
 * stop, destroy, activity results and state saving. WebViewOptions carries one instance, so a
 * page's owner can hook these stages.
 */
package com.quavivik.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.browser.view.HJWebView;

public interface WebLifecycleListener {
	/**
	 * Every method here is empty, so a subclass overrides only the stages it needs and inherits
	 * no-ops for the rest.
	 */
	public static abstract class WebLifecycleAdapter implements
			WebLifecycleListener {

		@Override
		public void onWebCreate(Context activity, HJWebView webView) {
		}

		@Override
		public void onWebDestroy(Context activity, HJWebView webView) {
		}

		@Override
		public void onWebResume(Context activity, HJWebView webView) {
		}

		@Override
		public void onWebPause(Context activity, HJWebView webView) {
		}

		@Override
		public void onWebActivityResult(Context activity, HJWebView webView,
                                        int requestCode, int resultCode, Intent data) {
		}

		@Override
		public void onWebStop(Context activity, HJWebView webView) {
		}

        @Override
        public void onSaveInstanceState(Context activity, HJWebView webView,
                                        Bundle outState) {

        }
	}

    /**
     * Each callback receives the hosting Context together with the HJWebView it concerns.
     */
    void onWebCreate(Context activity, HJWebView webView);

    void onWebDestroy(Context activity, HJWebView webView);

    void onWebStop(Context activity, HJWebView webView);

    void onWebPause(Context activity, HJWebView webView);

    void onWebActivityResult(Context activity, HJWebView webView, int requestCode, int resultCode, Intent data);

    void onWebResume(Context activity, HJWebView webView);

    void onSaveInstanceState(Context activity, HJWebView webView, Bundle out);
}
