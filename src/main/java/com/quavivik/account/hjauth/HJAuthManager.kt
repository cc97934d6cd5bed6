/*
 * Opens a login web page for an authorization and hands the resulting values back to the caller
 * that asked for them. authorize stores the callback and picks a browser from the SDK's X5 option:
 * the X5 browser with X5LoginJSEvent, or the standard browser with LoginJSEvent. handleAuthResult
 * later passes the values to that stored callback.
 */
package com.quavivik.account.hjauth

import android.content.Context
import com.quavivik.account.html5.LoginJSEvent
import com.quavivik.account.html5.X5LoginJSEvent
import com.quavivik.account.AccountSdk
import com.quavivik.browser.BrowserManager
import com.quavivik.browser.BrowserOptions
import com.quavivik.browser.WebBrowserManager
import com.quavivik.browser.WebViewOptions

object HJAuthManager: HJAuthProvider {

    /**
     * Holds one caller at a time. A second authorize before any result replaces the first
     * callback, which is then never called.
     */
    private var pendingCallback: HJAuthCodeListener? = null

    override fun authorize(context: Context, platform: String, url: String, callback: HJAuthCodeListener) {
        pendingCallback = callback
        if (AccountSdk.getInstance().option.isX5Enable) {
            val browserOptions = BrowserOptions.Builder().build()
            WebBrowserManager.getInstance().openWebActivity(context, url, X5LoginJSEvent(), browserOptions)
        } else {
            val options = WebViewOptions.WebViewOptionsBuilder().build()
            BrowserManager.getInstance().openWithEventAndOptions(context, url, LoginJSEvent(), options)
        }
    }

    override fun handleAuthResult(values: Map<String, String>) {
        pendingCallback?.onGetHJAuthCode(values)
        // Cleared after delivery, so a repeated result reaches no callback.
        pendingCallback = null
    }
}
