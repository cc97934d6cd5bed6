/*
 * Sonic session client for the X5 web view that maps the SDK's load requests to
 * X5WebViewUtils.loadUrl. Call init before any load, since it sets the view, the context and the
 * directLoad flag. directLoad loads the URL straight away. Otherwise the account is synced through
 * AccountCookieManager and the page loads on success, except for URLs under the local cache
 * prefix. The data, base URL and headers passed by Sonic are never used.
 */
package com.quavivik.browser.sonic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavivik.browser.manager.AccountCookieManager;
import com.quavivik.browser.manager.JsWebViewDomains;
import com.quavivik.browser.util.X5WebViewUtils;
import com.quavivik.browser.view.X5HJWebView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.sonic.sdk.SonicSessionClient;

import java.util.HashMap;

public class X5SonicSessionClientImpl extends SonicSessionClient {

    private X5HJWebView webView;
    private Context context;
    private Boolean directLoad;

    /**
     * URLs containing this prefix point at offline cached content and are not loaded on the
     * non-direct path.
     */
    private String localUrlPrefix = "http://com.quavivik.local/";


    /**
     * Does nothing once the view is destroyed. The page loads only inside onSuccess, so it stays
     * blank if the account sync does not succeed.
     */
    private void loadAfterInit(final Context context, final String url) {

        if(null == webView){
            return;
        }

        AccountCookieManager.syncAccount(context, new JsWebViewDomains.AccountCookieCallbackAdapter() {
            @Override
            public void onSuccess() {

                X5WebViewUtils.loadUrl(context, webView, url);
            }
        });
    }

    public void init(Context context, Boolean directLoad, X5HJWebView webView){
        this.webView = webView;
        this.directLoad = directLoad;
        this.context = context;
    }

    /**
     * Nulling the field after destroy makes later loads through loadAfterInit return early.
     */
    public void destroyWebView(){
        if(null != webView){
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Returns null after destroyWebView and before init.
     */
    public WebView getWebView(){
        return webView;
    }


    @Override
    public void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {

        // Only historyUrl decides what loads; data and baseUrl are discarded.
        if(TextUtils.isEmpty(historyUrl)){
            return;
        }

        if(directLoad){
           X5WebViewUtils.loadUrl(context, webView, historyUrl);
        }else if(null != webView && !historyUrl.contains(localUrlPrefix)){
            // 如果是 访问 离线缓存的 地址，则不需要loadUrl了
            loadAfterInit(context, historyUrl);

        }
    }


    @Override
    public void loadDataWithBaseUrlAndHeader(String baseUrl, String data, String mimeType, String encoding, String historyUrl, HashMap<String, String> headers) {
        // The extra headers are ignored; this behaves like the call without headers.
        this.loadDataWithBaseUrl(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url, android.os.Bundle extraData) {

        if(TextUtils.isEmpty(url)){
            return;
        }

        if(directLoad){
            X5WebViewUtils.loadUrl(context, webView, url);
        }else if(null != webView && !url.contains(localUrlPrefix)){
            // 如果是 访问 离线缓存的 地址，则不需要loadUrl了
            loadAfterInit(context, url);
        }

    }

}
