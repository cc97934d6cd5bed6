package com.quavivik.browser.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.BrowserOptions;
import com.quavivik.browser.ClubAuthManager;
import com.quavivik.browser.WebBrowserManager;
import com.quavivik.browser.WebRegistry;
import com.quavivik.browser.WebViewRegistry;
import com.quavivik.browser.manager.AccountCookieManager;
import com.quavivik.browser.manager.JsWebViewDomains;
import com.quavivik.browser.util.X5WebViewUtils;
import com.quavivik.browser.view.loading.LoadingFailView;
import com.quavivik.browser.view.loading.WebLoadingView;
import com.quavivik.common.util.Logger;
import com.quavivik.js.JsBridge;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * The X5 page of WebBrowserFragment / X5HJWebViewActivity, the X5 twin of HJWebViewLayout: it holds
 * the X5HJWebView with its progress bar, loading and error views, registers the page in
 * WebViewRegistry under its tag, and handles the page events the fragment forwards.
 */
public class X5HJWebViewLayout extends FrameLayout implements ClubAuthManager.ClubAuthListener {

    private static final String HTTP = "http";

    /**
     * Page events the hosting fragment wants to see (title, start, file choosers).
     */
    public interface WebViewCallback {
        void onPageStarted(WebView view, String url, Bitmap bitmap);

        void onPageError(WebView view, String title);

        boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

        void openFileChooserWithCapture(ValueCallback valueCallback, String acceptType, String capture);

        void openFileChooserWithType(ValueCallback valueCallback, String acceptType);

        void openFileChooser(ValueCallback valueCallback);
    }

    /**
     * Back key listener: the steps gone back, or the page has no history left.
     */
    public static abstract class SimpleBackPressAdapter {
        public void onBackSteps(int steps) {
        }

        public void onFinish() {
        }
    }

    private final Context context;
    private final String tag;
    private final BrowserOptions options;
    private final X5HJWebView webView;
    private final ProgressBar progressBar;
    private final LoadingFailView errorView;
    private WebLoadingView loadingView;
    private WebViewCallback webViewCallback;
    private WebBrowserFragment fragment;
    private String currentUrl;
    private String failingUrl;
    private boolean webViewError;
    private View customView;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;

    public X5HJWebViewLayout(Context context, String tag) {
        super(context);
        this.context = context;
        this.tag = tag;
        BrowserOptions tagged = (BrowserOptions) WebViewRegistry.getInstance().getOption(tag);
        options = tagged != null ? tagged : WebBrowserManager.getInstance().getDefaultOptions();

        webView = new X5HJWebView(context);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6));

        errorView = new LoadingFailView(context, options);
        addView(errorView);
        errorView.setIsVisible(false);
        errorView.setOnLoadingViewClickListener(new LoadingFailView.LoadingViewClickListener() {
            @Override
            public void onRetryClick() {
                webViewError = false;
                errorView.setIsVisible(false);
                X5WebViewUtils.loadUrl(X5HJWebViewLayout.this.context, webView, TextUtils.isEmpty(failingUrl) ? currentUrl : failingUrl);
            }

            @Override
            public void onCloseClick() {
                if (X5HJWebViewLayout.this.context instanceof Activity) {
                    ((Activity) X5HJWebViewLayout.this.context).finish();
                }
            }
        });
        if (options.isShowLoading()) {
            loadingView = new WebLoadingView(context, options);
            addView(loadingView);
        }
    }

    public void setFragment(WebBrowserFragment fragment) {
        this.fragment = fragment;
    }

    public X5HJWebView getWebView() {
        return webView;
    }

    public void setWebViewClientCallback(WebViewCallback callback) {
        this.webViewCallback = callback;
    }

    /**
     * Binds the page's JS event (the default options' one when null), registers the page under
     * its tag and loads the url with the account cookies synced.
     */
    @SuppressLint("AddJavascriptInterface")
    public void loadUrl(String url, BaseWebBrowserJSEvent event) {
        BaseWebBrowserJSEvent jsEvent = event != null ? event : options.getWebConfig();
        if (jsEvent != null) {
            webView.addJavascriptInterface(jsEvent, "HJApp");
            jsEvent.setJSCallback(webView);
            jsEvent.registerContext(context);
        }
        currentUrl = url;
        WebViewRegistry.getInstance().registerNamedView(tag, webView);
        WebViewRegistry.getInstance().putOption(tag, options);
        WebViewRegistry.getInstance().addActiveView(webView);
        WebViewRegistry.getInstance().pushOption(options);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (loadingView != null) {
            loadingView.setIsVisible(true);
        }
        AccountCookieManager.syncAccountCookies(context, new JsWebViewDomains.AccountCookieCallbackAdapter() {
            @Override
            public void onSuccess() {
                X5WebViewUtils.loadUrl(context, webView, currentUrl);
            }
        });
    }

    public void setIsWebViewError(boolean error) {
        webViewError = error;
    }

    public void setBackgroundTransparent(boolean transparent) {
        webView.setBackgroundColor(transparent ? Color.TRANSPARENT : Color.WHITE);
        progressBar.setVisibility(transparent ? View.GONE : View.VISIBLE);
    }

    public void onPageStarted(WebView view, String url, Bitmap bitmap) {
        currentUrl = url;
        webViewError = false;
        WebRegistry.getInstance().putGlobalParam("webview_core", "X5");
        WebRegistry.getInstance().putGlobalParam("url", url);
        if (webViewCallback != null) {
            webViewCallback.onPageStarted(view, url, bitmap);
        }
    }

    public void onPageFinished(WebView view, String url) {
        if (loadingView != null) {
            loadingView.setIsVisible(false);
        }
        errorView.setIsVisible(webViewError);
    }

    public void onPageError(WebView view, String title) {
        if (webViewCallback != null) {
            webViewCallback.onPageError(view, title);
        }
    }

    public void onReceivedTitle(WebView view, String title) {
        onPageError(view, title);
    }

    public void onProgressChanged(WebView view, int progress) {
        progressBar.setProgress(progress);
        progressBar.setVisibility(progress < 100 && options.isShowTopBar() ? View.VISIBLE : View.GONE);
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        WebRegistry.getInstance().putGlobalParam("error_code", Integer.toString(errorCode));
        this.failingUrl = failingUrl;
        webViewError = true;
        Logger.debug("X5HJWebViewLayout", "error " + errorCode + " " + description + " " + failingUrl);
    }

    public void onReceivedRequestError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request != null && request.isForMainFrame()) {
            onReceivedError(view, error.getErrorCode(), String.valueOf(error.getDescription()), currentUrl);
        }
    }

    /**
     * The page options' interceptor (or the manager's) may take the url; other schemes than http
     * open in their app.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AccountCookieManager.refreshClubAuthIfNeeded(context, url);
        WebBrowserManager.UrlInterceptor interceptor = options.getShareHandler() != null
                ? options.getShareHandler() : WebBrowserManager.getInstance().getUrlInterceptor();
        if (interceptor != null && interceptor.shouldOverride(view, url)) {
            return true;
        }
        if (url != null && !url.startsWith(HTTP) && !url.startsWith("file:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
            return true;
        }
        return false;
    }

    public WebResourceResponse shouldInterceptUrl(WebView view, String url) {
        return null;
    }

    public WebResourceResponse interceptUrl(WebView view, String url) {
        return shouldInterceptUrl(view, url);
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return shouldInterceptUrl(view, request.getUrl().toString());
    }

    public WebResourceResponse interceptRequest(WebView view, WebResourceRequest request) {
        return shouldInterceptRequest(view, request);
    }

    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Logger.debug("X5HJWebViewLayout", consoleMessage.message());
        return false;
    }

    public boolean handleConsoleMessage(ConsoleMessage consoleMessage) {
        return onConsoleMessage(consoleMessage);
    }

    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        return webViewCallback != null && webViewCallback.onShowFileChooser(view, filePathCallback, fileChooserParams);
    }

    public void openFileChooser(ValueCallback valueCallback) {
        if (webViewCallback != null) {
            webViewCallback.openFileChooser(valueCallback);
        }
    }

    public void openFileChooserWithType(ValueCallback valueCallback, String acceptType) {
        if (webViewCallback != null) {
            webViewCallback.openFileChooserWithType(valueCallback, acceptType);
        }
    }

    public void openFileChooserWithCapture(ValueCallback valueCallback, String acceptType, String capture) {
        if (webViewCallback != null) {
            webViewCallback.openFileChooserWithCapture(valueCallback, acceptType, capture);
        }
    }

    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        if (!(context instanceof Activity)) {
            return;
        }
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        ((FrameLayout) ((Activity) context).getWindow().getDecorView()).addView(view, new LayoutParams(-1, -1));
    }

    public void onHideCustomView() {
        exitFullscreen();
    }

    public void exitFullscreen() {
        if (context instanceof Activity && customView != null) {
            ((FrameLayout) ((Activity) context).getWindow().getDecorView()).removeView(customView);
        }
        customView = null;
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    /**
     * The back key: a page with history goes back (over trailing entries of the same url), else
     * the listener's onFinish runs, or the activity closes.
     */
    public void goBack(SimpleBackPressAdapter listener) {
        if (webView.canGoBack()) {
            WebBackForwardList list = webView.copyBackForwardList();
            String url = webView.getUrl();
            int steps = 0;
            for (int i = list.getSize() - 1; i >= 0 && list.getItemAtIndex(i) != null
                    && TextUtils.equals(list.getItemAtIndex(i).getUrl(), url); i--) {
                steps++;
            }
            if (steps > 1 && steps < list.getSize()) {
                webView.goBackOrForward(-steps);
                if (listener != null) {
                    listener.onBackSteps(-steps);
                }
            } else if (steps < list.getSize()) {
                webView.goBack();
            } else {
                finishPage(listener);
            }
            return;
        }
        finishPage(listener);
    }

    private void finishPage(SimpleBackPressAdapter listener) {
        if (listener != null) {
            listener.onFinish();
        } else if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void onLogin() {
        reloadWithAccount();
    }

    @Override
    public void onLogout() {
        reloadWithAccount();
    }

    private void reloadWithAccount() {
        if (TextUtils.isEmpty(webView.getUrl())) {
            return;
        }
        AccountCookieManager.syncAccountCookies(context, new JsWebViewDomains.AccountCookieCallbackAdapter() {
            @Override
            public void onSuccess() {
                X5WebViewUtils.loadUrl(context, webView, webView.getUrl());
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ClubAuthManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ClubAuthManager.getInstance().removeListener(this);
    }

    /**
     * Unregisters the page and destroys the web view.
     */
    public void destroy() {
        WebViewRegistry.getInstance().unregisterNamedView(tag);
        WebViewRegistry.getInstance().removeOption(tag);
        WebViewRegistry.getInstance().removeActiveView(webView);
        WebViewRegistry.getInstance().popOption();
        removeView(webView);
        X5WebViewUtils.destroyWebView(webView);
    }
}
