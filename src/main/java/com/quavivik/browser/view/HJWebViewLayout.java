package com.quavivik.browser.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.BrowserManager;
import com.quavivik.browser.ClubAuthManager;
import com.quavivik.browser.R;
import com.quavivik.browser.ShareManager;
import com.quavivik.browser.WebRegistry;
import com.quavivik.browser.WebViewManager;
import com.quavivik.browser.WebViewOptions;
import com.quavivik.browser.account.AccountManager;
import com.quavivik.browser.manager.ClubAuthCookieManager;
import com.quavivik.browser.manager.JsWebViewDomains;
import com.quavivik.browser.manager.WebViewToolbarHelper;
import com.quavivik.browser.option.DialogBrowserOption;
import com.quavivik.browser.sonic.HJSonicRuntimeImpl;
import com.quavivik.browser.sonic.SonicSessionClientImpl;
import com.quavivik.browser.util.AssetUtils;
import com.quavivik.browser.util.ClickGestureUtils;
import com.quavivik.browser.util.MimeTypeUtils;
import com.quavivik.browser.util.WebPerfMonitor;
import com.quavivik.browser.util.WebViewUtils;
import com.quavivik.browser.view.loading.LoadingFailView;
import com.quavivik.browser.view.loading.WebLoadingView;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.NetworkUtil;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsBridge2;
import com.quavivik.js.api.ValueRegistry;
import com.quavivik.js.model.HJLogType;
import com.quavivik.js.model.LogEntry;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * the internal container view to embed a WebView, handle page load and error. provide display error view,
 * loading dialog, support injecting JavaScript object, handle back press and stats update...
 */
public class HJWebViewLayout extends android.widget.FrameLayout implements ClubAuthManager.ClubAuthListener,
        DownloadListener, JsBridge2.RequestHandler {

    /**
     * Prefix that setLocalUrl maps local pages onto. shouldInterceptUrl serves any URL containing
     * it from localPath, and loadUrl, onLogin and onLogout treat URLs containing it as local, so
     * those URLs skip the cookie sync.
     */
    protected String baseUrl = "http://com.quavivik.local/";

    private static final String HTTP = "http";
    private static final String HTTPS = "https";
    public static final String FILE_SCHEME = "file://";
    public static final String ANDROID_ASSET = "android_asset";
    public static final String ABOUT_BLANK = "about:blank";
    /**
     * Compared with the committed URL in onPageCommitVisible so that this page is not forwarded to
     * webViewCallback.
     */
    public static final String PAGE_NOT_FOUND = "找不到网页";
    /**
     * Request header that shouldInterceptRequest fills with AppConfig's user agent for every
     * intercepted request.
     */
    public static final String USER_AGENT_HEADER = "HJUserAgent";
    public static final String ENCODING_UTF8 = "UTF-8";

    private Context context;
    private String currentUrl;
    private String originalUrl;
    /**
     * Set by the error callbacks and by handleLoadResult. The retry button only reloads when it is
     * non-empty.
     */
    private String failingUrl;
    private String localPath;
    private String webCore = "SYS";

    private TouchListener touchListener;

    private String tag;

    private long pageStartTime;
    private long initTime;

    private ImageView closeButton;
    private ImageView shareButton;

    private HJWebView webView;
    private RelativeLayout rootView;
    private BrowserFragment fragment;

    private WebLoadingView loadingView;

    private LoadingFailView errorView;

    private HJWebViewDebugPanel debugPanel;

    /**
     * Replaced by addLoadLog on each setLocalUrl call, so it holds only the latest load entry.
     */
    private ArrayList<LogEntry> debugMessages;
    private DialogBrowserOption pageOptions;

    private ProgressBar progressBar;

    private int systemUiVisibility;
    private int requestedOrientation;

    private boolean webViewError;
    private boolean transparentBackground;
    /**
     * Set only by initFromCache. onPageFinished reports the load time once while it is true and
     * then clears it.
     */
    private boolean firstLoad;
    private boolean showLoading = true;
    /**
     * Set when the expired-login page has been reloaded with cookies. handleLoadResult clears the
     * WebView history once and then resets the flag.
     */
    private boolean needsHistoryClear;
    private boolean debugPanelEnabled = false;
    private boolean sonicEnabled = false;

    private WebViewOptions options;
    private View customView;
    /**
     * Receives page-start, page-commit and file-chooser events. Each forwarding method checks it
     * for null, so it is optional.
     */
    WebViewClientCallback webViewCallback;
    private WebChromeClient.CustomViewCallback customViewCallback;

    private long shortTimeout = 2500;
    private long longTimeout = 3500;
    private long mediumTimeout = 2200;
    /**
     * Object exposed to page JavaScript under the name "HJApp". It is attached by setJSEvent and
     * detached by release.
     */
    private BaseWebBrowserJSEvent jsBridge;

    /**
     * Each file-chooser method only forwards to webViewCallback, and does nothing when no callback
     * is set.
     */
    public void onFileChooser(ValueCallback consumer) {
        if (webViewCallback != null) {
            webViewCallback.onFileChooser(consumer);
        }
    }

    public void onFileChooserCapture(ValueCallback consumer, String capture_type) {
        if (webViewCallback != null) {
            webViewCallback.onFileChooserCapture(consumer, capture_type);
        }
    }

    public void openFileChooser(ValueCallback consumer, String acceptType, String capture) {
        if (webViewCallback != null) {
            webViewCallback.openFileChooser(consumer, acceptType, capture);
        }
    }

    /**
     * Returns false when no callback is set, so this layout does not take on invoking
     * filePathCallback.
     */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (webViewCallback != null) {
            return webViewCallback.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
        return false;
    }

    /**
     * The return value of onTouch becomes the return value of the WebView's own touch listener, so
     * returning true consumes the event.
     */
    public interface TouchListener {
        boolean onTouch(View v, MotionEvent event);
    }

    public interface WebViewClientCallback {
        void onPageStart(WebView view, String url, Bitmap favicon);
        void onPageCommit(WebView view, String url);
        void onFileChooser(ValueCallback consumer);
        void onFileChooserCapture(ValueCallback consumer, String capture_type);
        void openFileChooser(ValueCallback consumer, String acceptType, String capture);
        boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }

    /**
     * Set by createSonicSession. It stays null when session creation fails, which makes
     * loadSonicOrUrl fall back to loadUrl.
     */
    private SonicSessionClientImpl sonicClient;
    private SonicSession sonicSession;

    /**
     * Uses default options only; Sonic stays off and firstLoad stays false on this path.
     */
    public HJWebViewLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The tag picks options cached in WebViewManager; see initFromCache.
     */
    public HJWebViewLayout(Context context, AttributeSet attrs, String tag) {
        super(context, attrs);
        initFromCache(context, tag);
    }

    public HJWebViewLayout(Context context, AttributeSet attrs, int defStyle, String tag) {
        super(context, attrs, defStyle);
        initFromCache(context, tag);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HJWebViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, String tag) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initFromCache(context, tag);
    }

    public HJWebViewLayout(final Context content,String tag) {
        super(content);
        initFromCache(content, tag);
    }

    /**
     * The order matters: the bridge is attached before loading, setLocalUrl computes currentUrl
     * and may fill tag before the registrations use tag, and the Sonic session must exist before
     * loadSonicOrUrl checks sonicClient. A null jsEvent falls back to the default web config from
     * BrowserManager.
     */
    private void initPageLoad(String url, BaseWebBrowserJSEvent jsEvent){

        if (jsEvent == null){
            setJSEvent(BrowserManager.getInstance().getDefaultOptions().getWebConfig());
        }else
            setJSEvent(jsEvent);
        setLocalUrl(url);
        Logger.debug("KKKKK mtag: " + tag);
        this.options.setUrl(this.tag);
        WebViewManager.getInstance().putWebViewByName(this.tag,this.webView);
        WebViewManager.getInstance().putOption(tag,this.options);

        WebViewManager.getInstance().addWebView(this.webView);
        WebViewManager.getInstance().pushOption(this.options);

        if (sonicEnabled) {
            createSonicSession(currentUrl);
        }
        loadSonicOrUrl(currentUrl);
    }

    /**
     * 初始化页面控件，设置webview背景透明，设置加载页面及加载错误页面，并对所有控件设置相关属性
     */
    private void initViews() {
        // Also reads the flags in options into fields, so options must be set before this runs.
        rootView = (RelativeLayout)findViewById(R.id.root_view);
        webView = (HJWebView)findViewById(R.id.web_view);
        // Used by shouldOverrideUrl to reload the expired-login page with cookies.
        pageManager = new ClubAuthCookieManager();
        closeButton = findViewById(R.id.iv_close);
        shareButton = findViewById(R.id.iv_share);

        // A nonzero value from getTopPadding is used as the close button's drawable resource, and
        // getBottomPadding does the same for the share button.
        if (options.getTopPadding() != 0) {
            closeButton.setImageResource(options.getTopPadding());
        }

        if (options.getBottomPadding() != 0) {
            shareButton.setImageResource(options.getBottomPadding());
        }

        // Both buttons are shown and wired only when isClearHistory is true. Close runs goBack
        // with no listener, so it can finish the hosting Activity.
        if (!options.isClearHistory()) {
            closeButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        } else {
            closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack(null);
            }
        });

            shareButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Relies on setFragment having been called before the button is clicked.
                    WebViewToolbarHelper.bindFavoriteClick(fragment.getActivity(), currentUrl, shareButton);
                }
            });
        }
        if (null != options) {
            // Copies the page flags into fields: debug panel on triple tap, transparent
            // background, loading overlay, long press and WebView debugging.
            debugPanelEnabled = options.isKeepScreenOn();

            transparentBackground = options.isUseCustomTitle();
            showLoading = options.isShowLoading();

            this.webView.setSupportLongPress(options.isHideLoading());

            this.webView.setIsEnableWebViewDebugable(options.isAllowRedirect());

            this.webView.setIsSkipSslError(false);

            // The tag comes from the options here; setLocalUrl later fills it from currentUrl only
            // when it is still empty.
            this.tag = options.getUrl();
        }

        if (transparentBackground) {
            Logger.debug("oncreate -> mIsTransparentBackground");
            webView.setBackgroundColor(Color.TRANSPARENT);
        }

        // errorView is always created, but loadingView only when showLoading is set. That is why
        // every use of loadingView checks showLoading first.
        errorView = new LoadingFailView(context, options);
        rootView.addView(errorView);

        if (showLoading) {
            loadingView = new WebLoadingView(context, options);
            rootView.addView(loadingView);
            loadingView.setIsVisible(true);
        }

        this.progressBar = (ProgressBar) findViewById(R.id.loading_progress_bar);
        // Hidden for transparent pages, then raised above its siblings so the overlays added
        // before it do not cover it.
        this.progressBar.setVisibility(transparentBackground ? View.GONE : View.VISIBLE);
        this.progressBar.bringToFront();

        Logger.info("kkkkkkkk", "system core");
    }

    private void initWebSettings() {
        if (this.webView == null) {
            return;
        }

        // Failures while setting up the settings are caught and printed, so the download and touch
        // listeners below still get attached.
        try {
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setDomStorageEnabled(true);
            this.webView.getSettings().setDatabaseEnabled(true);
            if(null != options) {
                // Media autoplay without a user gesture is allowed only when isShowErrorPage is
                // set.
                this.webView.getSettings().setMediaPlaybackRequiresUserGesture(options.isShowErrorPage() ? false : true);
            }
            // Exposes the current bridge under "HJApp". setJSEvent and handle later replace it
            // under the same name.
            this.webView.addJavascriptInterface(this.jsBridge, "HJApp");
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.webView.setDownloadListener(this);

        this.webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The panel is looked up on each touch, and three taps in a row make it visible.
                if (debugPanelEnabled) {
                    debugPanel = (HJWebViewDebugPanel) findViewById(R.id.web_view_debug_panel);
                    // 连续点击三次时显示调试面板
                    ClickGestureUtils.handleClickSequence(event, 3, new ClickGestureUtils.ClickCallback() {
                        @Override
                        public void onTriggered() {
                            if (debugPanel != null) {
                                debugPanel.setVisibility(VISIBLE);
                            }
                        }
                    });
                }

                // Every listener registered on the HJWebView sees the event and their results are
                // ignored. Only touchListener decides consumption, and with no touchListener the
                // event is left to the WebView.
                long length = webView.getWebViewOnTouchListenerList().size();
                for (int i = 0; i < length; i++) {
                    webView.getWebViewOnTouchListenerList().get(i).onTouch(v, event);
                }
                if (touchListener != null) {
                    return touchListener.onTouch(v, event);
                }
                return false;
            }
        });
    }

    /**
     * 判断此页面是否可以加载（本地资源、联网时的http(s)地址或离线页面）
     * @param context
     * @param url 页面URL
     * @return 返回值true则加载
     */
    private boolean shouldShowLoading(Context context, String url) {
        boolean shouldShowAsset = !TextUtils.isEmpty(url) && url.contains(ANDROID_ASSET);
        boolean shouldShowHttp = !TextUtils.isEmpty(url) && NetworkUtil.isNetworkConnected(context) && url.contains("http://") && url.length() > 7;
        boolean shouldShowHttps = !TextUtils.isEmpty(url) && NetworkUtil.isNetworkConnected(context) && url.contains("https://") && url.length() > 8;
        boolean shouldShowLocal = !TextUtils.isEmpty(currentUrl) && !TextUtils.isEmpty(localPath);

        return (shouldShowAsset || shouldShowHttp || shouldShowLocal || shouldShowHttps);
    }

    /**
     * Applies the outcome of a load to the overlays. Being offline without cache enabled forces an
     * error even when the page itself loaded. A transparent page that fails shows a toast and
     * finishes the Activity, because no error view is meant to be seen there.
     */
    private void handleLoadResult(boolean webViewError, String failingUrl) {
        boolean error = webViewError;
        if (!NetworkUtil.isNetworkConnected(context) && !options.isCacheEnabled()) {
            error = true;
        }
        this.webViewError = error;
        this.failingUrl = failingUrl;

        if (error && transparentBackground) {
            ToastUtils.show(context, R.string.web_browser_loading_fail_transparent);

            if (null != context && context instanceof Activity) {
                ((Activity)context).finish();
            }
        }

        if (showLoading) {
            loadingView.setIsVisible(false);
        }

        if (error){
            Logger.debug("iswebviewError");
        }
        // The error view always follows the final error flag, so a successful load hides an
        // earlier error view.
        errorView.setIsVisible(error);

        // Clearing here, after the reloaded page finishes, removes the expired-login entry from
        // the back stack.
        if (needsHistoryClear) {
            webView.clearHistory();
            needsHistoryClear = false;
        }

    }

    /**
     * Decides the error view before loading: a URL that is not loadable, or an offline state
     * without cache, shows the error, but the load below still runs. When Sonic is on and a client
     * exists, the client drives the load instead of loadUrl.
     */
    private void loadSonicOrUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (shouldShowLoading(context, url) && (NetworkUtil.isNetworkConnected(context) || options.isCacheEnabled())) {
            if (null != errorView) {
                errorView.setIsVisible(false);
            }
        } else {
            handleLoadResult(true, url);
        }
        if (sonicEnabled && sonicClient != null) {
            sonicClient.init(getContext(), options.isFullScreen(), webView);
            sonicClient.clientReady();
        } else {
            loadUrl(url);
        }
        Logger.info("kkkkkkkk", "webview initTime " + String.valueOf(System.currentTimeMillis() - initTime));
    }

    private void destroyWebView() {
        if (null != webView) {
            // The WebView is detached from its parent before destroy() is called.
            // clearConfigCallback runs even when there is no WebView.
            ViewGroup viewGroup = (ViewGroup) webView.getParent();
            if (null != viewGroup) {
                viewGroup.removeView(webView);
                webView.removeAllViews();
            }

            webView.destroy();
        }

        WebViewUtils.clearConfigCallback();
    }

    /**
     * 内部设置WebView加载完成的相关方法回调
     */
    private void setLoadingCallback() {
        // A visible signal shows the loading overlay if the current URL is loadable. A hidden
        // signal is treated as a successful load and resets webViewError through handleLoadResult,
        // unless the device is offline without cache.
        webView.setLoadingVisibleCallback(new HJWebView.LoadingCallback() {
            @Override
            public void onLoadingVisibleChanged(boolean visible) {
                if(visible) {
                    showLoadingIfNeeded(getCurrentUrl());
                } else {
                    handleLoadResult(false, failingUrl);
                }
            }
        });
    }

    private void setErrorViewListener() {
        errorView.setOnLoadingViewClickListener(new LoadingFailView.LoadingViewClickListener() {
            @Override
            public void onRetryClick() {
                // Retry clears the error flag and reloads currentUrl, which for local pages is the
                // mapped baseUrl URL rather than the failing URL.
                if (!TextUtils.isEmpty(failingUrl)) {
                    webViewError = false;
                    loadUrl(currentUrl);
                }
            }

            @Override
            public void onCloseClick() {
                if (null != context && context instanceof Activity) {
                    ((Activity)context).finish();
                }
            }
        });
    }

    /**
     * Loads only after the account cookies have synced successfully; if onSuccess is never called,
     * nothing loads. With force set it always loads with headers. With isReloadOnError it reloads
     * only when the stored "js_web_view_token" value differs from the current user id. Otherwise
     * it always reloads.
     */
    private void syncAccountUrl(final Context context, final String url, final boolean force) {
        if (webView == null) {
            return;
        }

        ClubAuthCookieManager.syncAccountCookies(context, new JsWebViewDomains.AccountCookieCallbackAdapter() {
            @Override
            public void onSuccess() {
                webViewError = false;

                if (force) {
                    WebViewUtils.loadUrlWithHeaders(context, webView, url);
                } else if (options != null && options.isReloadOnError()){
                    String localUserId = PreferenceHelper.getInstance(context).getString("js_web_view_token", "");
                    if (!TextUtils.equals(localUserId, AccountManager.getInstance().getUserId())) {
                        Logger.info("syncAccount", "diff account, reload current url");
                        WebViewUtils.loadUrlWithHeaders(context, webView, url);
                    } else {
                        Logger.info("syncAccount", "same account, don't reload current url");
                    }
                } else {
                    WebViewUtils.loadUrlWithHeaders(context, webView, url);
                }
            }
        });
    }

    private void addLoadLog(boolean isLocal) {
        String logMessage = isLocal ? "load offline path:" + currentUrl : "load online url:" + currentUrl;
        LogEntry message = new LogEntry(logMessage, HJLogType.DEBUG, 1);
        // A new list is created each time, so earlier entries are discarded.
        debugMessages = new ArrayList<LogEntry>();
        debugMessages.add(message);
    }

    private void setDebugInfo(LogEntry debugMessage) {
        // Messages are dropped when JsBridge2 has no logger; release clears that logger.
        if (JsBridge2.getInstance().getLogger() != null) {
            JsBridge2.getInstance().getLogger().onLog(debugMessage);
        }
    }

    /**
     * 点击返回键或者webview不可以返回时所作的处理
     * @param listener
     */
    private void finishPage(BackListener listener) {
        // A listener takes over finishing entirely. Without one, the Activity finishes only when
        // context is an Activity; otherwise nothing happens.
        if (listener != null){
            listener.onFinish();
            return;
        }
        if (null != context && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    private WebResourceResponse resolveLocalResource(String url) {
        // ValueRegistry maps the hjlocalresource URL to a path; an unmapped URL returns null, and
        // the WebView then fetches it itself.
        String path = ValueRegistry.get(url);
        Logger.verbose("handleLocalResourceRequest url:" + url + ",path:" + path);
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        InputStream targetStream = null;
        try {
            if (path.contains("file:///android_asset/")) {
                String localPath = path.substring(22, path.length());
                if (TextUtils.isEmpty(localPath)) {
                    return null;
                }

                targetStream = AssetUtils.openAssetStream(context, localPath);
            } else {
                File targetFile = new File(path);
                targetStream = new FileInputStream(targetFile);

                Logger.verbose("read offline sdcard file:" + path);
            }
        } catch (Exception e) {
            setDebugInfo(new LogEntry("read offline sdcard file:" + e.toString(), HJLogType.DEBUG, 1));
            e.printStackTrace();
        }

        if (null == targetStream) {
            return null;
        } else {
            // The MIME type is looked up by the text after the last dot in the asset table
            // mime.txt, so "b.min.js" gives key "js". An unknown extension gives a null type.
            String[] pair = path.split("\\.");
            String key = pair[pair.length - 1];
            Map<String, String> types = MimeTypeUtils.loadMimeTypes(context, "mime.txt");
            String type = types.get(key);
            return new WebResourceResponse(type, HJWebViewLayout.ENCODING_UTF8, targetStream);
        }
    }

    private WebResourceResponse loadLocalFile(String url) {
        // Strips the baseUrl prefix by length, so the URL is expected to start with baseUrl, then
        // drops any fragment and query. For example baseUrl + "index.html?x=1#top" gives
        // "index.html".
        String fileName = url.substring(baseUrl.length(), url.length()).split("#")[0];
        if (!TextUtils.isEmpty(fileName) && fileName.contains("?")) {
            String fileNameTemp = fileName.split("\\?")[0];
            fileName = fileNameTemp;
        }
        Logger.verbose("handleLocalResourceRequest url:" + url + ",fileName:" + fileName);
        InputStream targetStream = null;
        // Relies on setLocalUrl having set localPath and originalUrl. Asset pages are read through
        // AssetUtils, and file pages from disk.
        if (localPath.contains(ANDROID_ASSET +"/") || originalUrl.startsWith("asset://")) {
            if (originalUrl.startsWith("asset://")) {
                int length = localPath.length();
                fileName = localPath.substring(1, length) + fileName;
            }
            targetStream = AssetUtils.openAssetStream(context, URLDecoder.decode(fileName));
        } else {
            try {
                String targetFilePath = localPath + fileName;
                File targetFile = new File(targetFilePath);
                // A name such as "../x" that resolves outside localPath is rejected; the exception
                // is caught below and the method returns null.
                if (!isInsideFolder(new File(localPath), targetFile)) {
                    throw new FileNotFoundException(targetFilePath);
                }

                targetStream = new FileInputStream(targetFile);

                Logger.verbose("read offline sdcard file:" + targetFilePath);
            } catch (IOException e) {
                setDebugInfo(new LogEntry("read offline sdcard file:" + e.toString(), HJLogType.DEBUG, 1));
                e.printStackTrace();
            }
        }

        if (null == targetStream) {
            return null;
        } else {
            String[] pair = fileName.split("\\.");
            String key = pair[pair.length - 1];
            Map<String, String> types = MimeTypeUtils.loadMimeTypes(context, "mime.txt");
            String type = types.get(key);
            return new WebResourceResponse(type, HJWebViewLayout.ENCODING_UTF8, targetStream);
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. The trailing
     * separator keeps a folder "/a/b" from matching a target "/a/bc/x".
     */
    private static boolean isInsideFolder(File folder, File target) throws IOException {
        String folderPath = folder.getCanonicalPath();
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        return target.getCanonicalPath().startsWith(folderPath);
    }

    /**
     * 接口传进来的URL不以http(s)://开头时，对URL进行初始化，包括offlinePath和currentUrl
     * @param url 接口传进来的URL
     */
    private void setLocalUrl(String url) {
        originalUrl = url;
        currentUrl = url;

        boolean isLocal = !TextUtils.isEmpty(url) && (url.startsWith("data://") || url.startsWith("asset://"));
        addLoadLog(isLocal);

        if (isLocal) {
            String[] urlComponents = url.split("/");
            int length = urlComponents.length;
            String lastComponent = urlComponents[length - 1];
            // 保留协议后的最后一个"/"作为路径开头
            if (url.startsWith("data://")) {
                int prefix = 6;
                localPath = url.substring(prefix, url.length() - lastComponent.length());
            } else if (url.startsWith("asset://")) {
                int prefix = 7;
                localPath = url.substring(prefix, url.length() - lastComponent.length());
            }

            currentUrl = baseUrl + lastComponent;
            Logger.verbose("mLocalPath:" + localPath + ",mUrl:" + currentUrl);
        }
        // The tag falls back to the resolved URL when the options did not supply one.
        if(TextUtils.isEmpty(tag)){
            tag = currentUrl;
        }
    }

    /**
     * Sets up with default options only; sonicEnabled and firstLoad keep their defaults on this
     * path.
     */
    private void init(Context context) {
        this.context = context;

        initTime = System.currentTimeMillis();

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.web_browser_web_view_layout, this);

        if(options == null){
            options = BrowserManager.getInstance().getDefaultOptions();
        }

        initViews();
        initWebSettings();

        setLoadingCallback();
        setErrorViewListener();
    }

    private void initFromCache(Context context, String tag) {
        firstLoad = true;
        this.context = context;

        initTime = System.currentTimeMillis();

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.web_browser_web_view_layout, this);

        // Options registered earlier under this tag are reused; with no match the defaults are
        // used. Sonic is enabled from the global BrowserManager setting.
        this.options = (WebViewOptions) WebViewManager.getInstance().getOption(tag);

        if(options == null){
            options = BrowserManager.getInstance().getDefaultOptions();
        }

        sonicEnabled = BrowserManager.getInstance().isSonicEnabled();

        initViews();
        initWebSettings();

        setLoadingCallback();
        setErrorViewListener();
    }

    /**
     * 加载URL
     * @param url 页面URL
     */
    public void loadUrl(String url) {
        // Reads pageOptions, which loadPage builds, so it must not run before loadPage. Offline
        // loads are skipped unless isShowDialog is set. isShowLog loads with headers directly.
        // Non-local URLs, or any URL when isShowDialog is set, first sync cookies and then load
        // with force. Local baseUrl pages load plainly.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!NetworkUtil.isNetworkConnected(context) && !pageOptions.isShowDialog()) {
            return;
        }
        if (pageOptions.isShowLog()) {
            WebViewUtils.loadUrlWithHeaders(context, webView, url);
        } else {
            if (webView == null) {
                return;
            }

            if (!url.contains(baseUrl) || pageOptions.isShowDialog()) {
                syncAccountUrl(context, url, true);
            } else {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * Page console output goes to the debug logger. Returning false leaves the message unhandled
     * by this client.
     */
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        setDebugInfo(new LogEntry(consoleMessage.message(), HJLogType.DEBUG, 0));
        return false;
    }

    /**
     * 退出全屏模式
     */
    public void exitFullscreen() {
        // Undoes onShowCustomView: it removes the fullscreen view, restores the saved UI flags and
        // orientation, and calls onCustomViewHidden once before clearing the callback.
        if (null != context && context instanceof Activity) {
            Activity activity = (Activity)context;
            FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
            if (null != decorView) {
                if (null != customView) {
                    decorView.removeView(customView);
                }
            }
            customView = null;
            if (null != activity.getWindow() && null != activity.getWindow().getDecorView()) {
                activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
            }

            activity.setRequestedOrientation(requestedOrientation);
            if (null != customViewCallback) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
        }
    }

    /**
     * 整个页面加载完毕的时候调用，进行WebView加载情况的状态改变和日志记录
     * @param view 加载完毕的Webview
     * @param url 加载完毕的Webview的URL
     */
    public void onPageFinished(WebView view, String url) {
        // The time is measured from pageStartTime, which onPageStarted sets, so a finish without a
        // prior start measures from zero.
        long pageLoadTime = System.currentTimeMillis() - pageStartTime;
        setDebugInfo(new LogEntry("load time:" + pageLoadTime, HJLogType.DEBUG, 0));

        Logger.info("kkkkkkkk", "sys webview url : " + url + " isFirstLoad ： "+ firstLoad);
        if (firstLoad) {
            Logger.info("kkkkkkkk", "sys webview loadTime : " + pageLoadTime);
            WebRegistry.getInstance().putGlobalParam("load_time", Long.toString(pageLoadTime));
            WebPerfMonitor.reportBiDataWithLoadTime(context, pageLoadTime);
            firstLoad = false;
        }
        // Applies the error state gathered since the page started; the error callbacks only set
        // flags, and the views change here.
        handleLoadResult(webViewError, url);

        if (sonicEnabled && sonicSession != null) {
            sonicSession.getSessionClient().pageFinish(url);
        }
    }

    /**
     * 回调方法，开始加载某个URL，记录开始时间和加载日志
     * @param view Webview
     * @param url 要加载的Webview的URL
     * @param favicon 页面图标
     */
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Records the start time and publishes the URL and engine as global parameters for the
        // later reports.
        pageStartTime = System.currentTimeMillis();
        Logger.verbose("Onpage start web view life cycle:" + url);

        WebRegistry.getInstance().putGlobalParam("webview_core", "Sys");
        WebRegistry.getInstance().putGlobalParam("url", url);

        setDebugInfo(new LogEntry("load url:" + url, HJLogType.DEBUG, 0));

        if (webViewCallback != null){
            webViewCallback.onPageStart(view, url, favicon);
        }

    }


    /**
     * 更新加载进度条
     * @param view
     * @param progress 0~100的Webview加载进度
     */
    public void onProgressChanged(WebView view, int progress) {
        // With isShowTopBar the bar stays visible until progress reaches 100; otherwise it is
        // hidden.
        if (options.isShowTopBar()) {
            setLoadingProgressbarVisible(progress < 100);
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
        // Progress from 40 to 90 is shown as 90, so 55 becomes 90, while 30 and 95 stay as they
        // are.
        if (progress >= 40 && progress <= 90) {
            progress = 90;
        }
        setLoadingProgressbar(progress);
    }

    /**
     * Sets only the error flags and reports; the error view appears when onPageFinished calls
     * handleLoadResult.
     */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        WebRegistry.getInstance().putGlobalParam("error_code", Integer.toString(errorCode));
        WebPerfMonitor.reportBiData(context);

        this.failingUrl = failingUrl;
        webViewError = true;

        setDebugInfo(new LogEntry("On Received Error:" + description + ",error code:" + errorCode + ",failing url:" + failingUrl, HJLogType.DEBUG, 0));
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedRequestError(WebView view, WebResourceRequest request, WebResourceError error) {
        WebRegistry.getInstance().putGlobalParam("error_code", Integer.toString(error.getErrorCode()));
        WebPerfMonitor.reportBiData(context);

        // The failing URL is recorded as currentUrl rather than the request's own URL, so retry
        // reloads the page.
        this.failingUrl = currentUrl;
        webViewError = true;

        setDebugInfo(new LogEntry("On Received Error:" + error.getDescription().toString() + ",error code:" + error.getErrorCode() + ",failing url:" + currentUrl, HJLogType.DEBUG, 0));
    }

    public void onPageCommitVisible(WebView view, String url) {
        // 空白页或错误页不回调
        boolean checkUrl = TextUtils.equals(url, ABOUT_BLANK) || TextUtils.equals(url, PAGE_NOT_FOUND);

        // Commits for the blank page or PAGE_NOT_FOUND are not forwarded.
        if (null != context && !checkUrl) {
            if (webViewCallback != null) {
                webViewCallback.onPageCommit(view, url);
            }
        }
    }

    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Only one custom view is allowed: while one is shown, a new request is hidden at once.
        // The previous UI flags and orientation are saved for exitFullscreen before fullscreen
        // flags are set, and the view is added to the decor view at MATCH_PARENT (-1) size in
        // landscape.
        if (null != context && context instanceof Activity) {
            Activity activity = (Activity)context;
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
            requestedOrientation = activity.getRequestedOrientation();
            customViewCallback = callback;
            FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
            if (null != decorView) {
                if (null != customView) {
                    decorView.addView(customView, new FrameLayout.LayoutParams(-1, -1));
                }

            }

            if (null != activity.getWindow() && null != activity.getWindow().getDecorView()) {
                // The flag set depends on the SDK level: Jelly Bean gets full-screen layout flags,
                // older levels get only hidden navigation, and KitKat and later add immersive
                // mode.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            }
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void showLoadingIfNeeded(String url) {
        // The overlay is only shown here; handleLoadResult hides it.
        if (showLoading) {
            boolean show = shouldShowLoading(context, url);
            if (show) {
                loadingView.setIsVisible(true);
            }
        }
    }

    @Override
    @SuppressLint("AddJavascriptInterface")
    public <T extends JsBridge> void handle(T jsBridge) {
        webView.addJavascriptInterface(jsBridge, "HJApp");
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Adds the user-agent header to the request's header map, then applies the same routing as
        // the URL-based method.
        request.getRequestHeaders().put(USER_AGENT_HEADER, AppConfig.getInstance().getUserAgent());
        String url = request.getUrl().toString();
        return shouldInterceptUrl(view, url);
    }

    /**
     * 对加载的URL进行判断，如果是本地文件进行本地文件读取，返回WebResourceResponse
     * @param view Webview
     * @param url Webview要加载的Webview的URL
     * @return
     */
    public WebResourceResponse shouldInterceptUrl(WebView view, String url) {
        // hjlocalresource URLs are checked first, then baseUrl pages. Returning null lets the
        // WebView fetch the URL normally.
        if (url.contains("hjlocalresource://")) {
            return resolveLocalResource(url);
        } else {
            if (url.contains(baseUrl)) {
               return loadLocalFile(url);
            }
        }
        return null;
    }

    /**
     * WebViewClient回调父类方法，当Webview即将跳转到新的页面时（接口重定向或者点击页面上的link时）会被调用
     * @param view Webview
     * @param url Webview要加载的Webview的URL
     * @return 当返回true时，表示将接管这次页面跳转的响应。
     * 当返回false时，表示将由WebView自身处理这次跳转
     */

    public boolean shouldOverrideUrl(WebView view, String url) {
        // Refreshes the account if invalid, then asks the page's dialog listener, or else the
        // global listener. If neither handles the URL, non-http and non-file schemes go to an
        // external app when one resolves, and are consumed either way. The expired-login page
        // reloads with cookies. With isShowProgress, this layout loads the URL itself. Otherwise
        // false lets the WebView navigate.
        Logger.debug("shouldOverrideUrlLoading");

        Logger.debug("url: " + url);
        ClubAuthCookieManager.refreshAccountIfInvalid(context, "check_in_load_url");
        BrowserManager.UrlOverrideListener listener;

        if (pageOptions != null && pageOptions.getDialogListener() != null) {
            listener = pageOptions.getDialogListener();
        } else {
            listener = BrowserManager.getInstance().getUrlOverrideListener();
        }

        boolean result = false;
        if(listener != null) {
            result = listener.shouldOverrideUrl(view, url);
        }

        if(!result) {
            // startsWith(HTTP) also matches "https", so the HTTPS check adds no further case.
            if(!(url.startsWith(HTTP)) && !(url.startsWith(HTTPS)) && !(url.startsWith("file:"))) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if(intent.resolveActivity(context.getPackageManager()) != null){
                    context.startActivity(intent);
                }
                result = true;
            } else {
                // Loads the expired page with cookies and then reloads currentUrl. Its completion
                // marks history for clearing once the next load finishes.
                if(url.contains("pass.quavivik.com/m/expired.aspx")){
                    pageManager.loadUrlWithCookies(context, view, url, currentUrl, new JsWebViewDomains.OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            needsHistoryClear = true;
                        }
                    }, new JsWebViewDomains.AccountCookieCallbackAdapter() {
                        @Override
                        public void onSuccess() {
                            WebViewUtils.loadUrlWithHeaders(context, view, currentUrl);
                        }
                    });

                    return true;
                }
                if(null != options && options.isShowProgress()) {
                    // Known domains get the custom headers; other URLs load plainly, and an empty
                    // URL reloads the current page.
                    boolean isUrl = JsWebViewDomains.isJsWebViewDomain(context, url);
                    Logger.info("kkkk","系统内核 命中domain，带headers");
                    if(isUrl) {
                        WebViewUtils.loadUrlWithHeaders(context, webView, url);
                    } else {
                        webView.loadUrl(TextUtils.isEmpty(url) ? webView.getUrl() : url);
                    }
                    result = true;
                }
            }
        }

        return result;
    }

    private ClubAuthCookieManager pageManager;
    /**
     * 回退键的回调监听
     */
    public interface BackListener {
        void onBackSteps(int num);

        void onFinish();
    }

    /**
     * Empty defaults so callers override only the callback they need.
     */
    public static abstract class BackAdapter implements BackListener {
        @Override
        public void onBackSteps(int num) {

        }

        @Override
        public void onFinish() {

        }
    }

    public void loadPage(String url, BaseWebBrowserJSEvent jsEvent){
        // pageOptions must be built before initPageLoad, because setJSEvent and loadUrl read it.
        pageOptions = this.options.buildOptions();

        initPageLoad(url, jsEvent);
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public HJWebView getWebView() {
        return webView;
    }

    @Override
    protected void onAttachedToWindow() {
        // Account login and logout events reach this view only while it is attached to a window.
        super.onAttachedToWindow();
        ClubAuthManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ClubAuthManager.getInstance().removeListener(this);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Downloads are handed to any app that views the URL; a failure such as no matching app is
        // caught and printed.
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            context.startActivity(i);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onLogin() {
        // Only non-local pages re-sync, without force, so isReloadOnError can skip the reload when
        // the account did not change.
        if (webView != null && !currentUrl.contains(baseUrl)) {
            syncAccountUrl(context, webView.getUrl(), false);
        }
    }

    @Override
    public void onLogout() {
        if (webView != null && !currentUrl.contains(baseUrl)) {
            syncAccountUrl(context, webView.getUrl(), false);
        }
    }

    /**
     * 回退键的处理：开启返回拦截时交给页面js的onBackPressed处理，否则按历史记录回退或关闭页面
     * @param listener 点击回退键的监听事件
     */
    public void goBack(BackListener listener) {
        // With isEnableBack, the page's onBackPressed handles back and nothing else runs.
        // Otherwise a listener that returns true stops the chain. The history walk then counts
        // entries equal to the current URL from the end of the list. For example, with history [A,
        // B, B] on B, steps is 2 and it goes back 2 to A. When every entry matches, the page
        // finishes. With no match it does one plain goBack, and with no history it finishes.
        if (null != pageOptions && pageOptions.isEnableBack()) {
            JsBridge.callOriginalJSMethod(webView, "onBackPressed", "");
            return;
        }

        BrowserManager.BackPressListener backPressListener;

        if (null != pageOptions && pageOptions.getActionListener() != null) {
            backPressListener = pageOptions.getActionListener();
        } else {
            backPressListener = BrowserManager.getInstance().getBackPressListener();
        }

        boolean callChainBack;
        if (backPressListener != null) {
            callChainBack = !backPressListener.onBackPressed(webView, context);
        } else {
            callChainBack = true;
        }

        if (callChainBack){
            String currentUrl = webView.getUrl();
            if (webView != null && webView.canGoBack()) {
                WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                // At the first history entry nothing happens, and the page is not finished.
                if (null == mWebBackForwardList || mWebBackForwardList.getCurrentIndex() <= 0) {
                    return;
                }
                int steps = 0;
                // 统计历史记录末尾与当前页面URL相同的条数
                for (int i = mWebBackForwardList.getSize() - 1; i <  mWebBackForwardList.getSize(); i--) {
                    WebHistoryItem item = mWebBackForwardList.getItemAtIndex(i);
                    String url = null;
                    if (null != item) {
                        url = item.getUrl();
                    }
                    if (TextUtils.equals(url,  currentUrl)) {
                        steps++;
                        continue;
                    } else {
                        break;
                    }
                }

                if (steps > 0) {
                    // steps equals the list size only when every history entry matches the current
                    // URL.
                    if (steps == mWebBackForwardList.getSize()) {
                        finishPage(listener);
                        return;
                    } else {
                        webView.goBackOrForward(-steps);
                        if (listener != null) {
                            listener.onBackSteps(-steps);
                        }
                        return;
                    }
                } else {
                    webView.goBack();
                    return;
                }
            }
            finishPage(listener);
        }
    }

    public void onStatsUpdate(long bytes, long bytesPerSecond) {
        if (BrowserManager.getInstance().getLocale() == null) {
            Locale.getDefault();
        }
        // Reports the current network statistics through NetworkUtil.
        NetworkUtil.reportNetworkStats(context);
    }

    public void release() {

        // Tears down in reverse: the Sonic session first, then the bridge, share data, the
        // WebViewManager entries put by initPageLoad, and the global JsBridge2 logger and handler,
        // with the WebView destroyed last.
        if (sonicEnabled && sonicSession != null) {
            sonicSession.destroy();
            sonicSession = null;
        }

        if (jsBridge != null) {
            jsBridge.registerContext(null);
            jsBridge.setJSCallback(null);
        }

        jsBridge = null;

        ShareManager.getInstance().removeShareInfo(context);
        ShareManager.getInstance().removeShareTag(context);

        WebViewManager.getInstance().removeWebViewByName(tag);
        WebViewManager.getInstance().removeOption(tag);

        WebViewManager.getInstance().removeWebView(webView);
        // Pairs with pushOption in initPageLoad.
        WebViewManager.getInstance().popOption();

        JsBridge2.getInstance().setLogger(null);
        JsBridge2.getInstance().setHandler(null);

        destroyWebView();
    }

    /**
     * 设置WebView背景透明
     * @param isTransparent
     */
    public void setBackgroundTransparent(boolean isTransparent) {
        Logger.debug(isTransparent ? "set onSetBackgroundTransparent true" : "set onSetBackgroundTransparent false");

        // Also updates the flag that makes handleLoadResult finish the Activity on error; the
        // progress bar's visibility is not changed here.
        transparentBackground = isTransparent;
        webView.setBackgroundColor(isTransparent ? Color.TRANSPARENT : Color.WHITE);
        rootView.setBackgroundColor(isTransparent ? Color.TRANSPARENT : Color.WHITE);
    }

    public void setFragment(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    public void setIsWebViewError(boolean isIsWebViewError) {
        // Sets the flag that the next handleLoadResult call reads.
        webViewError = isIsWebViewError;
    }

    @JavascriptInterface
    @SuppressLint("AddJavascriptInterface")
    public void setJSEvent(BaseWebBrowserJSEvent event) {
        // Replaces the object exposed as "HJApp", binds it to this WebView and context, and makes
        // this layout the JsBridge2 handler so handle can swap the bridge later. The debug setting
        // is copied only once pageOptions exists.
        webView.addJavascriptInterface(event, "HJApp");
        if (pageOptions != null) {
            JsBridge2.getInstance().setDebugEnabled(pageOptions.isShowLog());
        }
        jsBridge = event;
        if (null != jsBridge) {
            jsBridge.setJSCallback(webView);
            jsBridge.registerContext(context);
        }

        JsBridge2.getInstance().setHandler(this);
    }

    /**
     * 设置加载的进度
     * @param progress 进度条的进度
     */
    public void setLoadingProgressbar(int progress) {
        if (progressBar!= null) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * 设置加载进度条的可见不可见
     * @param isVisible
     */
    public void setLoadingProgressbarVisible(boolean isVisible) {
        if (progressBar!= null) {
            progressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * callback 传参
     * @param webViewCallback 回调接口
     */
    public void setWebViewClientCallback(WebViewClientCallback webViewCallback) {
        this.webViewCallback = webViewCallback;
    }

    public void setWebViewOnOnTouchListener(TouchListener listener) {
        touchListener = listener;
    }

    /**
     * 创建sonic会话
     */
    public void createSonicSession(String url) {
        // init sonic engine if necessary
        if (!SonicEngine.isGetInstanceAllowed()) {
            // The engine is created only when no instance is available yet, and is bound to this
            // WebView's runtime.
            SonicEngine.createInstance(new HJSonicRuntimeImpl(context.getApplicationContext(), webView), new SonicConfig.Builder().build());
        }

        // session supports local server and is not started on creation
        SonicSessionConfig.Builder sessionConfigBuilder = new SonicSessionConfig.Builder();
        sessionConfigBuilder.setSupportLocalServer(true).setAutoStartWhenCreate(false);

        // The client is reset first so that a null session or an exception leaves it null, and
        // loadSonicOrUrl then uses loadUrl.
        sonicClient = null;

        try {
            sonicSession = SonicEngine.getInstance().createSession(url, sessionConfigBuilder.build());
            if (sonicSession != null) {
                sonicClient = new SonicSessionClientImpl();
                sonicSession.bindClient(sonicClient);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
