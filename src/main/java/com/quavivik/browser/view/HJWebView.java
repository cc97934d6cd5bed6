/*
 * A WebView subclass applies one fixed set of settings in every constructor, installs its own
 * WebViewClient and WebChromeClient proxies, and forwards most page, resource, dialog and chooser
 * events to one optional WebViewCallback given through setJSWebSettingsCallback. When no callback
 * is set, most proxy methods fall back to the platform default. It also serves JsBridge2: handle
 * exposes a bridge object to pages as HJApp, and callJS runs a script URL on the main thread. When
 * enabled, a long press on an image opens a confirm dialog. That dialog goes through
 * SaveImageClickListener and SaveImagePermissionCallback before saveImage writes the image on a
 * worker thread.
 */
package com.quavivik.browser.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavivik.browser.util.ImageSaver;
import com.quavivik.browser.util.X5WebViewUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsBridge2;
import com.quavivik.js.model.HJLogType;
import com.quavivik.js.model.LogEntry;
import com.quavivik.permissiondispatcher.PermissionCallback;
import com.quavivik.permissiondispatcher.PermissionItem;
import com.quavivik.permissiondispatcher.PermissionManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The view registers itself as its own long-click listener in initWebView, and handle and callJS
 * serve the JsBridge2.RequestHandler and JSEventCallback roles.
 */
@SuppressLint("SetJavaScriptEnabled")
public class HJWebView extends WebView implements JsBridge2.RequestHandler, JSEventCallback, View.OnLongClickListener {
    public static final String DATA_DIR_PREFIX = "/data/data/";
    public static final String CACHE_DIR_SUFFIX = "/cache";
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the limit passed to setAppCacheMaxSize.
     */
    public static final int APP_CACHE_MAX_SIZE = 10 * 1024 * 1024;
    public static final String DATABASES_DIR = "databases";
    /**
     * Only setLoadingVisible reads this; while it is null, visibility changes are dropped.
     */
    LoadingCallback loadingCallback;
    /**
     * Both proxies read this at event time, so it can be set or replaced after construction; null
     * means platform defaults.
     */
    private WebViewCallback webViewCallback;
    /**
     * When false, onLongClick returns true without checking the hit, so every long press is
     * consumed.
     */
    private boolean longPressEnabled = false;//是否支持长按保存图片
    /**
     * Only addOnTouchListener fills this, and it skips nulls; the getter recreates the list if it
     * is ever null.
     */
    private List<OnTouchListener> touchListeners = new ArrayList<>();
    private boolean unusedFlag = false;

    /**
     * Read in onReceivedSslError on each SSL error to choose between proceed and cancel; false by
     * default.
     */
    private boolean skipSslError = false; // 不进行sslError校验
    /**
     * Starts empty, so the first finished page with a non-empty URL is stored. After that, a path
     * is stored only when the finished URL differs from the previous one.
     */
    private String lastUrl = "";

    public HJWebView(Context context) {
        super(context);
        // Every constructor runs initWebView after super, so inflated and code-built views get the
        // same settings and clients.
        initWebView(context);
    }

    public HJWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    public HJWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView(context);
    }

    /**
     * Settings are applied first and the two proxies installed afterwards; both are set here, so a
     * later setWebViewClient or setWebChromeClient call would bypass all forwarding to
     * webViewCallback.
     */
    private void initWebView(Context context) {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAppCacheEnabled(true);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // For a package named com.example.app this gives "/data/data/com.example.app/cache".
        String appCachePath = DATA_DIR_PREFIX + context.getPackageName() + CACHE_DIR_SUFFIX;
        getSettings().setAppCachePath(appCachePath);
        getSettings().setAppCacheMaxSize(APP_CACHE_MAX_SIZE);

        // getDir creates the private directory if needed and returns it; Android prefixes the
        // name, giving a folder such as "app_databases".
        String databasePath = context.getDir(DATABASES_DIR, Context.MODE_PRIVATE).getPath();
        getSettings().setDatabasePath(databasePath);
        getSettings().setBuiltInZoomControls(false);
        getSettings().setDatabaseEnabled(true);
        getSettings().setPluginState(WebSettings.PluginState.ON);
        getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);

        // SDK_INT is read once for the version checks below; 21 is the Lollipop level, the same
        // one used further down.
        int sdkVer = Build.VERSION.SDK_INT;
        if (sdkVer >= 21) {
            getSettings().setAllowContentAccess(true);
            getSettings().setAllowUniversalAccessFromFileURLs(false);
            getSettings().setAllowFileAccessFromFileURLs(false);
            // Third-party cookie acceptance is set per WebView, which is why this instance is
            // passed.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }

        if (sdkVer >= Build.VERSION_CODES.KITKAT) {
            // Debugging is switched on only for debuggable builds; because the setting is static,
            // it covers every WebView in the process, and setIsEnableWebViewDebugable can change
            // it later.
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        if (sdkVer >= Build.VERSION_CODES.LOLLIPOP) {
            // 在HTTPS里面加载HTTP资源
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // The proxies are inner classes, so they see webViewCallback, skipSslError and lastUrl of
        // this view.
        setWebViewClient(new WebViewClientProxy());
        setWebChromeClient(new WebChromeClientProxy());
        setOnLongClickListener(this);

        // Any JavaScript interfaces bound under these three names are dropped; the only name this
        // class itself adds is HJApp in handle.
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        removeJavascriptInterface("searchBoxJavaBridge_");
    }

    /**
     * 长按保存图片
     */
    final void saveImage(WebView.HitTestResult hitTestResult) {
        // For the image hit types onLongClick accepts, getExtra holds the image source. It is
        // copied into a final local so the worker thread reads the value captured now, not a later
        // hit.
        final String extra = hitTestResult.getExtra();
        Log.e("SaveImage", "WebView.data => " + extra);
        // Each call starts its own thread, and ImageSaver runs off the main thread; no result or
        // failure comes back to this view.
        Thread task = new Thread(new Runnable() {
            @Override
            public void run() {
                ImageSaver.saveImage(getContext(), extra);
            }
        });
        task.start();
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    public <T extends JsBridge> void handle(T bridge) {
        // Every bridge is bound under the same name HJApp, so a later call replaces the earlier
        // object; as with any addJavascriptInterface call, pages see it only after the next load.
        addJavascriptInterface(bridge, "HJApp");
    }

    @Override
    public void callJS(final String url) {
        // A fresh main-looper Handler lets callers on any thread, such as JavaScript bridge
        // threads, reach loadUrl, which WebView requires on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.info("js web view run js method url:" + url);

                // For a null or empty url, nothing is loaded or sent to the JsBridge2 logger; only
                // the info line above is written.
                if (TextUtils.isEmpty(url)) return;
                // A failing loadUrl is logged and swallowed, so the log entry below is still
                // produced.
                try {
                    loadUrl(url);
                } catch (Exception e) {
                    Logger.error("web view load url:" + url + "," + e.getMessage());
                }

                Logger.info("on Call JS" + url);

                LogEntry logEntry = new LogEntry("call js url:" + url, HJLogType.DEBUG, 1);
                // The JsBridge2 logger is optional; without one, the entry is built and discarded.
                if (JsBridge2.getInstance().getLogger() != null) {
                    JsBridge2.getInstance().getLogger().onLog(logEntry);
                }
            }
        });
    }

    /**
     * Duplicates are kept, because the list does no checks.
     */
    public void addOnTouchListener(OnTouchListener onTouchListener) {
        if (onTouchListener != null) {
            getWebViewOnTouchListenerList().add(onTouchListener);
        }
    }

    /**
     * Returns the live list, so callers' changes affect the stored listeners directly.
     */
    public List<OnTouchListener> getWebViewOnTouchListenerList() {
        if (touchListeners == null) {
            touchListeners = new ArrayList<OnTouchListener>();
        }
        return touchListeners;
    }

    /**
     * Empties the list but keeps the instance, so later adds still work.
     */
    public void clearOnTouchListeners() {
        if (touchListeners != null) {
            touchListeners.clear();
        }
    }

    public boolean isLongPressEnabled() {
        return longPressEnabled;
    }

    /**
     * Outcomes: disabled returns true at once; enabled on an image shows the dialog and returns
     * true; enabled on anything else returns false, so the platform's own long-press handling
     * runs.
     */
    @Override
    public boolean onLongClick(View v) {
        if (isLongPressEnabled()) {
            // The hit test describes the element under the last touch, which is the one being
            // long-pressed.
            HitTestResult hitTestResult = getHitTestResult();
            // 如果是图像类型
            if (hitTestResult.getType() == HitTestResult.IMAGE_TYPE ||
                    hitTestResult.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                dialog.setTitle("提示");
                dialog.setMessage("保存图片到本地");
                // Confirm does not save directly; SaveImageClickListener first requests storage
                // permission and saves only on grant.
                dialog.setPositiveButton("确认", new SaveImageClickListener(this, hitTestResult));
                // Cancel does nothing itself; the dialog closes on any button press.
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.create().show();
                return true;
            }
        }
        // Reached only for non-image hits or when disabled: longPressEnabled true gives false, and
        // false gives true.
        return !longPressEnabled;
    }

    /**
     * Below KitKat the call is skipped; otherwise it changes the static flag for every WebView in
     * the process, overriding the debuggable-build default from initWebView.
     */
    public void setIsEnableWebViewDebugable(boolean isEnable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Logger.debug("KKK mIsEnableWebViewDebugable " + isEnable);
            WebView.setWebContentsDebuggingEnabled(isEnable);
        }
    }

    /**
     * Takes effect on the next onReceivedSslError; errors already handled are not revisited.
     */
    public void setIsSkipSslError(boolean isSkipSslError) {
        skipSslError = isSkipSslError;
    }

    /**
     * Holds one callback only; a new one replaces the old, and null restores the proxies'
     * fallbacks.
     */
    public void setJSWebSettingsCallback(WebViewCallback webViewCallback) {
        this.webViewCallback = webViewCallback;
    }

    /**
     * Only relays the flag to loadingCallback; the view itself shows or hides nothing.
     */
    public void setLoadingVisible(boolean flag) {
        if (loadingCallback != null) {
            loadingCallback.onLoadingVisibleChanged(flag);
        }
    }

    public void setLoadingVisibleCallback(LoadingCallback callback) {
        loadingCallback = callback;
    }

    public void setSupportLongPress(boolean supportLongPress) {
        longPressEnabled = supportLongPress;
    }

    /**
     * Booleans from the dialog, console, timeout and URL-override methods go back to the WebView
     * unchanged, so true means the callback has handled the event.
     */
    public interface WebViewCallback {
        boolean onJsAlert(WebView view, String url, String message, JsResult result);

        boolean onJsConfirm(WebView view, String url, String message, JsResult result);

        boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

        boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result);

        boolean onConsoleMessage(ConsoleMessage cm);

        void onProgressChanged(WebView view, int newProgress);

        boolean onJsTimeout();

        /**
         * A null return makes the proxy fall back to super, unlike shouldInterceptRequest, whose
         * result is returned as is.
         */
        WebResourceResponse shouldInterceptUrlRequest(WebView source, String url);

        WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);

        void onHideCustomView();

        void onPageFinished(WebView view, String url);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        @TargetApi(Build.VERSION_CODES.M)
        void onReceivedRequestError(WebView view, WebResourceRequest request, WebResourceError error);

        /**
         * The result goes straight back to WebView; true stops it from loading the URL itself.
         */
        boolean shouldOverrideUrlLoading(WebView view, String url);

        void onReceivedTitle(WebView view, String title);

        /**
         * Reached only through WebChromeClientProxy.openFileChooserAcceptType, a plain method
         * rather than a WebChromeClient override.
         */
        void openFileChooserAcceptType(ValueCallback uploadFile, String acceptType);

        /**
         * Reached only through WebChromeClientProxy.openFileChooser2.
         */
        void openFileChooser(ValueCallback uploadFile, String acceptType, String capture);

        void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

        /**
         * Reached only through WebChromeClientProxy.openFileChooserDefault.
         */
        void openFileChooserDefault(ValueCallback uploadFile);

        /**
         * Returning true commits the callback to eventually call filePathCallback.onReceiveValue,
         * or the page's chooser never completes.
         */
        boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }

    /**
     * Gives no-op or pass-through defaults for every method except the three openFileChooser
     * variants and onShowFileChooser, which subclasses still implement.
     */
    public static abstract class CustomViewWebViewCallback implements WebViewCallback {
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // false is returned through the proxy to WebView, which then shows its own dialog.
            return false;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return false;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return false;
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return false;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            return false;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public boolean onJsTimeout() {
            return false;
        }

        @Override
        public WebResourceResponse shouldInterceptUrlRequest(WebView view, String url) {
            // null makes the proxy fall through to the platform's interception.
            return null;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // null reaches WebView directly, which then loads the resource normally.
            return null;
        }

        @Override
        public void onHideCustomView() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedRequestError(WebView view, WebResourceRequest request, WebResourceError error) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // false lets WebView load the URL itself.
            return false;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        }
    }

    /**
     * 用于实现{@link WebViewCallback}的封装，目的是为了更方便的实现接口
     */
    public static abstract class DefaultWebViewCallback implements WebViewCallback {

        /**
         * Unlike CustomViewWebViewCallback, this class also leaves onShowCustomView and
         * onHideCustomView abstract, so subclasses implement six methods.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return false;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return false;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return false;
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return false;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            return false;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public boolean onJsTimeout() {
            return false;
        }

        @Override
        public WebResourceResponse shouldInterceptUrlRequest(WebView view, String url) {
            return null;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return null;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedRequestError(WebView view, WebResourceRequest request, WebResourceError error) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }
    }

    /**
     * Receives the flag passed to setLoadingVisible and nothing else.
     */
    public interface LoadingCallback {
        void onLoadingVisibleChanged(boolean visible);
    }

    class WebViewClientProxy extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Example: finishing A, A, then B stores A and then B, using the view's hash code as a
            // string key; the repeat A is skipped.
            super.onPageFinished(view, url);
            if (!TextUtils.equals(url, lastUrl)) {
                X5WebViewUtils.storePath(String.valueOf(view.hashCode()), url);
            }
            lastUrl = url;

            if (webViewCallback != null) {
                webViewCallback.onPageFinished(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Started events reach the callback before super, while finished events go after
            // super.
            if (webViewCallback != null) {
                webViewCallback.onPageStarted(view, url, favicon);
            }

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.debug("kkkkk -> onReceivedError");
            if (webViewCallback != null) {
                webViewCallback.onReceivedError(view, errorCode, description, failingUrl);
            }

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Logger.debug("kkkkk -> onReceivedError");

            // Only main-frame errors reach the callback; errors on images, scripts and other
            // subresources go only to super.
            if (request.isForMainFrame()) {
                // 当有主框架请求时
                if (webViewCallback != null) {
                    webViewCallback.onReceivedRequestError(view, request, error);
                }
            }
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The toast below is shown whether the load proceeds or is cancelled.
            if (skipSslError) {
                handler.proceed();
            } else {
                handler.cancel();
            }
            ToastUtils.show(getContext(), "网站安全证书已过期或不可信任");
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // When a callback is set, its result is returned even if null, and null means WebView
            // fetches the resource itself.
            if (webViewCallback != null) {
                return webViewCallback.shouldInterceptRequest(view, request);
            }

            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // A null response from the callback falls through to super, so the callback can
            // intercept selected URLs only.
            if (webViewCallback != null) {
                WebResourceResponse response = webViewCallback.shouldInterceptUrlRequest(view, url);

                if (response != null) {
                    return response;
                }
            }

            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // With a callback set, its answer decides alone; super is used only when none is set.
            if (webViewCallback != null) {
                return webViewCallback.shouldOverrideUrlLoading(view, url);
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    class WebChromeClientProxy extends WebChromeClient {
        public void openFileChooserDefault(ValueCallback uploadFile) {
            if (webViewCallback != null) {
                webViewCallback.openFileChooserDefault(uploadFile);
            }
        }

        public void openFileChooserAcceptType(ValueCallback uploadFile, String acceptType) {

            if (webViewCallback != null) {
                webViewCallback.openFileChooserAcceptType(uploadFile, acceptType);
            }
        }

        public void openFileChooser2(ValueCallback uploadFile, String acceptType, String capture) {

            if (webViewCallback != null) {
                webViewCallback.openFileChooser(uploadFile, acceptType, capture);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            if (webViewCallback != null) {
                return webViewCallback.onConsoleMessage(cm);
            }

            return super.onConsoleMessage(cm);
        }

        @Override
        public void onHideCustomView() {
            // For hide, show, progress and title events, super runs before the callback.
            super.onHideCustomView();

            if (webViewCallback != null) {
                webViewCallback.onHideCustomView();
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (webViewCallback != null) {
                return webViewCallback.onJsAlert(view, url, message, result);
            }

            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            if (webViewCallback != null) {
                return webViewCallback.onJsBeforeUnload(view, url, message, result);
            }

            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            if (webViewCallback != null) {
                return webViewCallback.onJsConfirm(view, url, message, result);
            }

            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            if (webViewCallback != null) {
                return webViewCallback.onJsPrompt(view, url, message, defaultValue, result);
            }

            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsTimeout() {
            if (webViewCallback != null) {
                return webViewCallback.onJsTimeout();
            }

            return super.onJsTimeout();
        }

        @Override
        public void onPermissionRequest(final PermissionRequest request) {
            // For the requested resources, this check is always true, so the super call below is
            // never reached.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final String[] APPLY_RESOURCES = request.getResources();
                // Being a Set removes duplicates; e.g. [VIDEO_CAPTURE, AUDIO_CAPTURE] yields
                // {CAMERA, RECORD_AUDIO}. Other resource types add no app permission.
                Set<String> permissions = new HashSet<String>(4);
                for (String requestedResource : APPLY_RESOURCES) {
                    if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(requestedResource)) {
                        permissions.add(Manifest.permission.CAMERA);
                        permissions.add(Manifest.permission.RECORD_AUDIO);
                    } else if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(requestedResource)) {
                        permissions.add(Manifest.permission.RECORD_AUDIO);
                    }
                }

                String[] permissionsArray = permissions.toArray(new String[permissions.size()]);
                // needGotoSetting(false) sends no one to system settings. On grant, every
                // originally requested resource is granted, including ones that mapped to no app
                // permission.
                PermissionManager.getInstance(getContext())
                        .request(new PermissionItem(permissionsArray).needGotoSetting(false),
                                new PermissionCallback() {
                                    @Override
                                    public void onDenied() {
                                        request.deny();
                                    }

                                    @Override
                                    public void onGranted() {
                                        request.grant(APPLY_RESOURCES);
                                    }
                                });
            }else {
                super.onPermissionRequest(request);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            if (webViewCallback != null) {
                webViewCallback.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            if (webViewCallback != null) {
                webViewCallback.onReceivedTitle(view, title);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);

            if (webViewCallback != null) {
                webViewCallback.onShowCustomView(view, callback);
            }
        }

        /**
         * The callback's answer is returned unchanged, so it must honour the filePathCallback
         * contract when it returns true.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (webViewCallback != null) {
                return webViewCallback.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }

            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }
}
