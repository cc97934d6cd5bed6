/*
 * A WebView subclass that sets up its own settings in every constructor and then sends its page,
 * resource, dialog, permission and file-chooser events to one optional JsWebSettingsCallback.
 * Settings cover JavaScript, DOM storage, an app cache under the package's cache directory, a
 * private database directory, cookies, mixed content and debugging. Two inner delegate clients
 * read the shared fields jsWebSettingsCallback, skipSslError and currentUrl each time an event
 * fires, so the setters work whenever they are called. When no callback is set, most events fall
 * back to the SDK superclass default. The view also registers bridge objects for JavaScript, runs
 * script URLs on the main thread, and on long press can offer to save an image.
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
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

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
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The view plays three roles: it is the WebView, it is the bridge request handler that exposes
 * JsBridge objects and runs JS URLs, and it is its own long-click listener.
 */
public class X5HJWebView extends WebView implements JsBridge2.RequestHandler, JSEventCallback, View.OnLongClickListener {

    /**
     * Web-Cache目录相对于/data/data/<package-name>/cache
     */
    public static final String DATA_DATA_PATH = "/data/data/";

    /**
     * 缓存目录后缀
     */
    public static final String CACHE_DIR_SUFFIX = "/cache";

    /**
     * 缓存最大容量(10M)
     */
    public static final int APP_CACHE_MAX_SIZE = 10 * 1024 * 1024;

    /**
     * 数据库文件存储路径名称
     */
    public static final String DATABASES_DIR_NAME = "databases";

    private HitTestResult hitTestResult;
    /**
     * The only receiver of forwarded events. When it is null, each delegate method falls back to
     * its superclass, except onShowFileChooser, which returns false, and the file-chooser openers,
     * which do nothing.
     */
    private JsWebSettingsCallback jsWebSettingsCallback;

    // 是否支持长按点击事件
    private boolean supportLongPress = false;

    /**
     * Package-private, and read only by setLoadingVisible. While it is null, visibility changes
     * are dropped.
     */
    LoadingVisibilityCallback loadingVisibleCallback;

    /**
     * Read at each SSL error, so changing it affects only later errors. The default of false
     * cancels the load.
     */
    private boolean skipSslError = false;

    /**
     * Created eagerly. The getter also re-creates the list if it is null, so callers never receive
     * null. Inside this class, the list is only added to and cleared.
     */
    private List<OnTouchListener> webViewOnTouchListeners = new ArrayList<>();

    /**
     * Holds the URL of the last finished page. It starts empty, so the first finished page with a
     * non-empty URL differs from it and gets stored.
     */
    private String currentUrl = "";

    /**
     * 构造函数
     */
    public X5HJWebView(Context context) {
        // All three constructors call configureWebView after super, so a view built in code and
        // one inflated from XML get the same configuration.
        super(context);
        configureWebView(context);
    }

    public X5HJWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureWebView(context);
    }

    public X5HJWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureWebView(context);
    }

    /**
     * Order matters here: settings are applied first, then the delegate clients and the long-click
     * listener, and finally the named interfaces are removed.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(Context context) {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        // 设置常驻属性
        getSettings().setJavaScriptEnabled(true);
        // DOM storage lets pages use localStorage and sessionStorage. For the cache set up below,
        // a package named com.example.app gets the path /data/data/com.example.app/cache, and the
        // size limit is 10 * 1024 * 1024 = 10485760 bytes.
        getSettings().setDomStorageEnabled(true);

        // -------------设置缓存-------------
        // 开启APP缓存
        getSettings().setAppCacheEnabled(true);
        // 设置缓存模式
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 设置APP缓存的路径
        getSettings().setAppCachePath(DATA_DATA_PATH + context.getPackageName() + CACHE_DIR_SUFFIX);
        // 设置APP缓存的最大值
        getSettings().setAppCacheMaxSize(APP_CACHE_MAX_SIZE);
        // -------------设置缓存-------------

        // 配置数据库路径
        String dbPath = context.getDir(DATABASES_DIR_NAME, Context.MODE_PRIVATE).getPath();
        // Context.getDir creates the directory if it is missing and prefixes its name with "app_",
        // so the database path ends in app_databases.
        getSettings().setDatabasePath(dbPath);

        getSettings().setBuiltInZoomControls(false);

        // The database path is set on the line above, before database storage is enabled here.
        getSettings().setDatabaseEnabled(true);

        getSettings().setPluginState(WebSettings.PluginState.ON);

        getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Together with setUseWideViewPort, this lays out a page that has no viewport meta tag at
        // a wide width and then zooms out to fit the screen width.
        getSettings().setLoadWithOverviewMode(true);

        getSettings().setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setAllowContentAccess(true);
            // 后续2项安全配置
            getSettings().setAllowUniversalAccessFromFileURLs(false);
            getSettings().setAllowFileAccessFromFileURLs(false);
            // Third-party cookies are accepted for this view only. The call exists from API 21,
            // which is why it sits inside the Lollipop check.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }

        /**
         * enable WebView remote debugging
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // This is on only when the app is built debuggable. setIsEnableWebViewDebugable can
            // change it later at run time.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // 5.0以上允许加载http和https混合的页面(5.0以下默认允许，5.0+默认禁止)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mode constant comes from the platform class android.webkit.WebSettings, not from
            // the SDK WebSettings imported above.
            getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }



        // Both delegates are inner classes that read this view's fields. If another client is set
        // later with setWebViewClient or setWebChromeClient, the JsWebSettingsCallback forwarding
        // for that side stops.
        setWebViewClient(new ViewClientDelegate());
        setWebChromeClient(new ChromeClientDelegate());
        // onLongClick decides whether a long press is consumed or passed on.
        setOnLongClickListener(this);
        // Removes any interfaces registered under these three names, so pages cannot reach them.
        // The interface this class adds is the one under HJApp, in handle.
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        removeJavascriptInterface("searchBoxJavaBridge_");

    }

    /**
     * An abstract adapter for JsWebSettingsCallback. It gives default bodies for 15 of the 21
     * methods and leaves the custom-view and file-chooser methods (onHideCustomView,
     * onShowCustomView, the three openFileChooser variants and onShowFileChooser) for subclasses.
     */
    public abstract static class EmptyJsWebSettingsCallback implements JsWebSettingsCallback {
        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            // The delegate returns this value as is. false tells the WebView the console message
            // was not handled.
            return false;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returning false leaves the alert unhandled, so the WebView applies its own default.
            // The same holds for the confirm, prompt and before-unload methods below.
            return false;
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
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
        public boolean onJsTimeout() {
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onProgressChanged(WebView view, int progress) {

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedRequestError(WebView view, WebResourceRequest request, WebResourceError error) {
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // A null return from the request variant is passed straight back by
            // ViewClientDelegate, so the resource loads normally and super is not consulted.
            return null;
        }

        @Override
        public WebResourceResponse shouldInterceptUrl(WebView view, String url) {
            // A null return makes the URL variant in ViewClientDelegate fall back to
            // super.shouldInterceptRequest.
            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // false lets the WebView load the URL itself.
            return false;
        }
    }


    /**
     * Has the same default bodies as EmptyJsWebSettingsCallback, method for method, and leaves the
     * same six methods abstract, so a subclass may extend either one.
     */
    public abstract static class NoOpJsWebSettingsCallback implements JsWebSettingsCallback {
        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            return false;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return false;
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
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
        public boolean onJsTimeout() {
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onProgressChanged(WebView view, int progress) {

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedRequestError(WebView view, WebResourceRequest request, WebResourceError error) {
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // As in the other adapter, returning null here lets the request load normally.
            return null;
        }

        @Override
        public WebResourceResponse shouldInterceptUrl(WebView view, String url) {
            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // false keeps navigation inside the WebView.
            return false;
        }
    }

    /**
     * Every override forwards to jsWebSettingsCallback when one is set. The position of the super
     * call differs: after forwarding for page start and errors, before forwarding for page finish.
     */
    class ViewClientDelegate extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Super runs first. Then the URL is stored only if it differs from currentUrl, and the
            // callback is notified last. For example, loading A and then reloading A stores A
            // once, and going on to B then stores B.
            super.onPageFinished(view, url);
            // 存储上一页面的入口地址path
            if (!TextUtils.equals(url, currentUrl)) {
                // The key is the string form of the view's hashCode, so each WebView instance
                // keeps its own stored path.
                X5WebViewUtils.storePath(String.valueOf(view.hashCode()), url);
            }
            // The field is updated after the comparison, so each check is made against the
            // previous finished URL.
            currentUrl = url;
            if (null != jsWebSettingsCallback) {
                jsWebSettingsCallback.onPageFinished(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The callback is told before super, the opposite order from onPageFinished.
            if (null != jsWebSettingsCallback)
                jsWebSettingsCallback.onPageStarted(view, url, favicon);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            Logger.info("kkkkk -> onReceivedError");
            if (null != jsWebSettingsCallback) {
                // This older variant forwards every failure, whatever frame it belongs to.
                jsWebSettingsCallback.onReceivedError(webView, errorCode, description, failingUrl);
            }
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Logger.info("kkkkk -> onReceivedError");
            // Only main-frame failures reach the callback. Failures of subresources such as images
            // or scripts go only to super.
            if (request.isForMainFrame() && null != jsWebSettingsCallback) {
                jsWebSettingsCallback.onReceivedRequestError(view, request, error);
            }
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
            // true proceeds despite the certificate error, and the default false cancels the load.
            if (skipSslError) {
                handler.proceed();
            } else {
                handler.cancel();
            }

            // This toast is shown in both branches, whether the load proceeds or is cancelled.
            ToastUtils.show(getContext(), "网站安全证书已过期或不可信任");
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            if (null != jsWebSettingsCallback) {
                // The callback's answer is returned as is, including null, so super is consulted
                // only when no callback is set.
                return jsWebSettingsCallback.shouldInterceptRequest(view, request);
            }

            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            if (null != jsWebSettingsCallback) {
                // Unlike the request variant, a null answer from the callback falls through to
                // super.
                WebResourceResponse resp = jsWebSettingsCallback.shouldInterceptUrl(view, url);

                if (null != resp) {
                    return resp;
                }
            }

            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (null != jsWebSettingsCallback) {
                // The callback's boolean decides the navigation: true keeps the WebView from
                // loading the URL.
                return jsWebSettingsCallback.shouldOverrideUrlLoading(view, url);
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Forwards chrome events to the callback. The JS dialog and console methods return the
     * callback's boolean, and the view-change events call super before forwarding.
     */
    class ChromeClientDelegate extends WebChromeClient {
        /**
         * This method and forwardFileChooserWithType are plain public helpers, not overrides. They
         * reach the callback only when some code calls them.
         */
        public void forwardFileChooser(ValueCallback callback) {
            if (null != jsWebSettingsCallback) {
                jsWebSettingsCallback.openFileChooserSimple(callback);
            }
        }

        public void forwardFileChooserWithType(ValueCallback callback, String acceptType) {
            if (null != jsWebSettingsCallback) {
                jsWebSettingsCallback.openFileChooserWithType(callback, acceptType);
            }
        }

        @Override
        public void openFileChooser(ValueCallback callback, String acceptType, String capture) {
            // Forwards the accept type and capture hint unchanged. Any chosen files are returned
            // through the callback's ValueCallback.
            if (null != jsWebSettingsCallback) {
                jsWebSettingsCallback.openFileChooserWithCapture(callback, acceptType, capture);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            if (null != jsWebSettingsCallback) {
                return jsWebSettingsCallback.onConsoleMessage(message);
            }
            return super.onConsoleMessage(message);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if (null != jsWebSettingsCallback) {
                jsWebSettingsCallback.onHideCustomView();
            }
        }

        @Override
        public boolean onJsAlert(WebView wv, String url, String message, JsResult result) {
            if (null != jsWebSettingsCallback) {
                // When the callback returns true it has taken the dialog, and it must finish the
                // JsResult itself. The confirm, prompt and before-unload methods work the same
                // way.
                return jsWebSettingsCallback.onJsAlert(wv, url, message, result);
            }
            return super.onJsAlert(wv, url, message, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            if (null != jsWebSettingsCallback) {
                return jsWebSettingsCallback.onJsBeforeUnload(view, url, message, result);
            }
            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            if (null != jsWebSettingsCallback) {
                return jsWebSettingsCallback.onJsConfirm(view, url, message, result);
            }
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            if (null != jsWebSettingsCallback) {
                return jsWebSettingsCallback.onJsPrompt(view, url, message, defaultValue, result);
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsTimeout() {
            if (null != jsWebSettingsCallback) {
                return jsWebSettingsCallback.onJsTimeout();
            }
            return super.onJsTimeout();
        }

        @Override
        public void onPermissionRequest(final PermissionRequest request) {
            // Each web resource is mapped to Android permissions. AUDIO_CAPTURE gives
            // RECORD_AUDIO, and VIDEO_CAPTURE gives CAMERA and then falls through to add
            // RECORD_AUDIO. Any other resource is skipped. For example, [AUDIO_CAPTURE,
            // VIDEO_CAPTURE] gives {CAMERA, RECORD_AUDIO}, and the set drops the duplicate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final String[] resources = request.getResources();
                // At most two permissions can be added, so a capacity of 4 is enough.
                Set<String> hwPermissionSet = new HashSet<>(4);
                for (String resource : resources) {
                    // 音频采集需要录音权限，视频采集需要摄像头和录音权限
                    if (!"android.webkit.resource.AUDIO_CAPTURE".equals(resource)) {
                        if (!"android.webkit.resource.VIDEO_CAPTURE".equals(resource)) {
                            continue;
                        }
                        hwPermissionSet.add(Manifest.permission.CAMERA);
                    }
                    hwPermissionSet.add(Manifest.permission.RECORD_AUDIO);
                }
                final String[] hwPermissions = hwPermissionSet.toArray(new String[hwPermissionSet.size()]);
                // Grant and deny act on the request captured above. On grant, every originally
                // requested resource is granted, including any that added no permission.
                PermissionManager.getInstance(getContext())
                        .request(new PermissionItem(hwPermissions).needGotoSetting(true)
                                , new PermissionCallback() {
                                    @Override
                                    public void onDenied() {
                                        request.deny();
                                    }

                                    @Override
                                    public void onGranted() {
                                        request.grant(resources);
                                    }
                                });
            } else {
                // Below Lollipop, the request is left to the SDK default.
                super.onPermissionRequest(request);
            }
        }

        /**
         * Nothing happens here, so a permission prompt already started by onPermissionRequest is
         * not withdrawn.
         */
        @Override
        public void onPermissionRequestCanceled(final PermissionRequest request) {

        }

        @Override
        public void onProgressChanged(WebView wv, int newProgress) {
            // Super runs before forwarding, as in onReceivedTitle and the custom-view methods.
            super.onProgressChanged(wv, newProgress);
            if (null != jsWebSettingsCallback) {
                jsWebSettingsCallback.onProgressChanged(wv, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            Logger.info("onReceivedTitle title: " + title);
            super.onReceivedTitle(view, title);
            if (null != jsWebSettingsCallback) {
                jsWebSettingsCallback.onReceivedTitle(view, title);
            }
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            super.onShowCustomView(view, customViewCallback);
            if (null != jsWebSettingsCallback) {
                jsWebSettingsCallback.onShowCustomView(view, customViewCallback);
            }
        }

        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, WebChromeClient.FileChooserParams fileChooserParams) {
            // With no callback this returns false instead of calling super, which reports the file
            // chooser as not handled.
            Logger.info("web -> onShowFileChooser 5.0");
            if (null != jsWebSettingsCallback) {
                return jsWebSettingsCallback.onShowFileChooser(view, filePath, fileChooserParams);
            }
            return false;
        }
    }

    /**
     * getExtra is read on the calling thread, so the worker thread only needs the string. The save
     * runs on a new thread for each call, off the UI thread.
     */
    final void saveImage(HitTestResult result) {
        final String data = result.getExtra();
        Log.e("SaveImage", "X5.data => " + data);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImageSaver.saveImage(getContext(), data);
            }
        }).start();

    }


    @SuppressLint("AddJavascriptInterface")
    @Override
    public <T extends JsBridge> void handle(T bridge) {
        // The bridge becomes reachable from page scripts as the global HJApp object. A later call
        // replaces the object under that name.
        addJavascriptInterface(bridge, "HJApp");
    }

    @Override
    public void callJS(final String url) {
        // The load is posted to the main looper, so callJS may be called from any thread,
        // including a JS bridge thread. A new Handler is created on every call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Logger.debug("js web view run js method url:" + url);
                // A null or empty URL loads and logs nothing.
                if (!TextUtils.isEmpty(url)) {
                    try {
                        loadUrl(url);
                    } catch (Exception e) {
                        // A failed loadUrl is only logged. The log entry below is still sent to
                        // the bridge logger, which is skipped when the logger is null.
                        Logger.error("web view load url:" + url + "," + e.getMessage());
                    }
                    Logger.debug("on Call JS" + url);
                    LogEntry log = new LogEntry("call js url:" + url, HJLogType.DEBUG, 1);
                    if (JsBridge2.getInstance().getLogger() != null)
                        JsBridge2.getInstance().getLogger().onLog(log);
                }
            }
        });
    }

    /**
     * The list is re-created when null, so callers can always add to the returned list.
     */
    public List<OnTouchListener> getWebViewOnTouchListenerList() {
        if (webViewOnTouchListeners == null) {
            webViewOnTouchListeners = new ArrayList<>();
        }

        return webViewOnTouchListeners;
    }

    @Override
    public boolean onLongClick(View v) {
        // Results: with support off, it returns true and consumes the press. With support on and
        // an image under the finger, it shows the dialog and returns true. With support on and
        // anything else, it returns false so default handling goes on.
        if (isSupportLongPress()) {
            final HitTestResult result = getHitTestResult();
            // Both a plain image and an image inside a link count as saveable.
            if (result.getType() == HitTestResult.IMAGE_TYPE
                    || result.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("提示");
                builder.setMessage("保存图片到本地");
                // The positive button gets this view and the hit result. The negative button's
                // empty listener just lets the dialog dismiss.
                builder.setPositiveButton("确认", new X5SaveImageClickListener(this, result));
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
                return true;
            }
        }
        // Returning true while support is off consumes the press, so the default long-press
        // behaviour does not start.
        return !this.supportLongPress;
    }


    public void addOnTouchListener(OnTouchListener listener) {
        // A null listener is ignored.
        if (listener != null) {
            getWebViewOnTouchListenerList().add(listener);
        }
    }

    public void setIsEnableWebViewDebugable(boolean isEnable) {
        Logger.info("KKK mIsEnableWebViewDebugable " + isEnable);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Both the SDK WebView and the platform WebView are switched, so debugging follows
            // this flag whichever engine renders the page.
            WebView.setWebContentsDebuggingEnabled(isEnable);
            android.webkit.WebView.setWebContentsDebuggingEnabled(isEnable);
        }
    }

    public void setIsSkipSslError(boolean skipError) {
        this.skipSslError = skipError;
    }

    public void setJSWebSettingsCallback(JsWebSettingsCallback callback) {
        // Passing null removes forwarding, and the delegates fall back to their defaults from the
        // next event onward.
        this.jsWebSettingsCallback = callback;
    }

    public interface LoadingVisibilityCallback {
        void onLoadingVisibilityChanged(boolean visible);
    }

    public void setLoadingVisible(boolean visible) {
        // Only the callback is told; this view's own visibility is not changed.
        if (loadingVisibleCallback != null) {
            loadingVisibleCallback.onLoadingVisibilityChanged(visible);
        }
    }

    public void setLoadingVisibleCallback(LoadingVisibilityCallback callback) {
        this.loadingVisibleCallback = callback;
    }

    public void setSupportLongPress(boolean supportLongPress) {
        // Read on each long click, so a change applies to the next press.
        this.supportLongPress = supportLongPress;
    }

    public void clearOnTouchListeners() {
        if (webViewOnTouchListeners != null) {
            // Empties the list but keeps the same instance, so a list obtained earlier from the
            // getter stays valid.
            webViewOnTouchListeners.clear();
        }
    }

    public boolean isSupportLongPress() {
        return supportLongPress;
    }

    /**
     * Every one of these 21 methods is called from ViewClientDelegate or ChromeClientDelegate. The
     * two simpler file-chooser openers are reached only through the forward helpers.
     */
    public interface JsWebSettingsCallback {
        boolean onConsoleMessage(ConsoleMessage cm);

        boolean onJsAlert(WebView wv, String url, String alertMsg, JsResult result);

        boolean onJsBeforeUnload(WebView wv, String url, String message, JsResult result);

        boolean onJsConfirm(WebView wv, String url, String message, JsResult result);

        boolean onJsPrompt(WebView wv, String url, String message, String defaultValue, JsPromptResult result);

        boolean onJsTimeout();

        void onPageFinished(WebView wv, String url);

        void onPageStarted(WebView wv, String url, Bitmap bitmap);

        void onProgressChanged(WebView wv, int progress);

        void onReceivedError(WebView wd, int errCode, String desc, String url);

        void onReceivedTitle(WebView wv, String title);

        @TargetApi(Build.VERSION_CODES.M)
        void onReceivedRequestError(WebView wv, WebResourceRequest request, WebResourceError error);

        /**
         * A null return here is passed back unchanged. Contrast shouldInterceptUrl, whose null
         * return falls back to super.
         */
        WebResourceResponse shouldInterceptRequest(WebView wv, WebResourceRequest webResourceRequest);

        WebResourceResponse shouldInterceptUrl(WebView wv, String url);

        /**
         * true stops the WebView from loading the URL.
         */
        boolean shouldOverrideUrlLoading(WebView wv, String url);

        void onHideCustomView();

        void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback);

        void openFileChooserSimple(ValueCallback callback);

        void openFileChooserWithCapture(ValueCallback callback, String acceptType, String capture);

        void openFileChooserWithType(ValueCallback callback, String acceptType);

        /**
         * The boolean is returned to the WebView as is. Files chosen through the callback are
         * delivered to the ValueCallback as Uri[].
         */
        boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams fileChooserParams);
    }
}
