/*
 * Hosts an X5 web view inside a fragment and connects it to the app's registries, share, login and
 * lifecycle hooks. The factories store the URL and a registry key in the arguments. onCreate reads
 * them back and pulls options and the JS event handler from WebViewRegistry. onCreateView builds
 * the X5HJWebViewLayout, starts the load and registers this fragment with the share, auth and
 * event dispatchers. Most web view callbacks go straight to the layout, file picks return through
 * request code 1 in onActivityResult, and onDestroy undoes the registrations keyed by the hosting
 * activity.
 */
package com.quavivik.browser.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.BrowserOptions;
import com.quavivik.browser.ClubAuthManager;
import com.quavivik.browser.ShareManager;
import com.quavivik.browser.WebBrowserManager;
import com.quavivik.browser.WebEventDispatcher;
import com.quavivik.browser.WebRegistry;
import com.quavivik.browser.WebViewRegistry;
import com.quavivik.browser.X5WebLifecycleListener;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.ui.WebViewBaseActivity;
import com.quavivik.browser.util.ActivityTagRegistry;
import com.quavivik.browser.util.ShareHelper2;
import com.quavivik.browser.util.X5WebViewUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.js.model.BISessionHolder;
import com.quavivik.share.ShareHelper;
import com.quavivik.browser.R;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Serves as the callback target for the web view's JS settings, the event dispatcher, the share
 * managers and club login. Nearly every forwarding method needs the layout, so it checks
 * webViewLayout for null and falls back to the web view default (false or null).
 */
public class WebBrowserFragment extends Fragment implements WebEventDispatcher.EventCallback, ShareManager.ShareListener, View.OnClickListener, X5HJWebView.JsWebSettingsCallback, ShareManager.MiniProgramShareListener, ClubAuthManager.ClubAuthListener {
    private final int fragmentType = 1;

    /**
     * Container from the inflated layout; it is null until onCreateView runs.
     */
    private RelativeLayout rootLayout;
    /**
     * Created in onCreateView and destroyed in onDestroy; guarded callbacks that arrive outside
     * that window do nothing.
     */
    private X5HJWebViewLayout webViewLayout;
    /**
     * Pending callback from the older chooser variants, which take a single Uri; it is cleared
     * once it receives a result.
     */
    private ValueCallback uploadCallback;
    /**
     * Pending callback from onShowFileChooser, which takes a Uri array; when it is set, it wins
     * over uploadCallback in onActivityResult.
     */
    private ValueCallback<Uri[]> fileChooserCallback;
    /**
     * app 配置的标题
     */
    private String appSettingTitle;
    /**
     * js 配置的标题
     */
    private String jsSettingTitle;
    /**
     * 页面本身提供的标题
     */
    private String webSelfTitle;
    protected String url;
    private BaseWebBrowserJSEvent eventHandler;
    private BrowserOptions browserOptions;
    /**
     * Registry key shared by the arguments, WebViewRegistry and the layout; when it is empty, no
     * options or handler are looked up.
     */
    private String eventKey;
    private WebFragmentCallback fragmentCallback;
    /**
     * Taken from the options' share text and passed to both share paths as the shared link.
     */
    private String shareUrl;
    /**
     * 生命周期监听回调
     */
    protected X5WebLifecycleListener webEventListener;

    /**
     * Reset on each page start; the first onPageError after onCreate measures elapsed time from
     * it.
     */
    private long pageStartTime;
    /**
     * True from onCreate until the first onPageError, so the white-screen time is recorded once
     * per fragment instance.
     */
    private boolean isFirstLoad;

    /**
     * Turns a picker result into the Uri array the callback expects. A cancelled pick or a missing
     * intent yields null, which is still delivered so the page's file input is released. If the
     * intent carries both clip data and a data string, the data string replaces the clip list:
     * three clip items plus a data string give a one-element array.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 1 || fileChooserCallback == null) {
            return;
        }

        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK && data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }

            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Cleared after delivery so a later chooser can install a fresh callback, and the guard
        // above ignores any repeated result.
        fileChooserCallback.onReceiveValue(results);
        fileChooserCallback = null;
    }

    /**
     * 更新Title
     *
     * @param defaultTitle 默认Title
     */
    private void updateTitle(String defaultTitle) {
        // The page's own title has the lowest priority. It is stored even when not shown, and it
        // reaches the activity only when neither an app title nor a JS title exists. An empty
        // argument keeps the previously stored page title, which may still be applied.
        if (!TextUtils.isEmpty(defaultTitle)) {
            webSelfTitle = defaultTitle;
        }
        Logger.debug("mAppSettingTitle: " + appSettingTitle + " mJSSettingTitle: " + jsSettingTitle + " mWebSelfTitle: " + webSelfTitle);

        if (TextUtils.isEmpty(appSettingTitle) && TextUtils.isEmpty(jsSettingTitle) && !TextUtils
                .isEmpty(webSelfTitle)) {
            getActivity().setTitle(webSelfTitle);
            Logger.info("set action bar title, web self title:" + webSelfTitle);
        }
    }

    /**
     * Acts only on a non-null bundle, but reads the values from getArguments() rather than from
     * the bundle itself; onCreate passes getArguments(), so a fragment built by either factory has
     * its URL and key read here. Options and the JS handler are looked up only when the key is
     * non-empty; otherwise both stay null.
     */
    private void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            url = getArguments().getString("web_view_url");
            eventKey = getArguments().getString("web_view_js_event_key_of_time");
            if (!TextUtils.isEmpty(eventKey)) {
                // The registry returns untyped values; these casts assume the key's entries hold
                // these types, as newInstanceWithCallback stores them.
                browserOptions = (BrowserOptions) WebViewRegistry.getInstance().getOption(eventKey);
                eventHandler = (BaseWebBrowserJSEvent) WebViewRegistry.getInstance().getJsEvent(eventKey);
            }
        }
    }

    /**
     * Stores the manager's default options and the given handler in WebViewRegistry under a fresh
     * key. Only the URL and the key go into the arguments, so the objects reach the fragment
     * through the registry rather than through the Bundle.
     */
    public static <T extends BaseWebBrowserJSEvent> WebBrowserFragment newInstanceWithCallback(String url, T callback) {
        // The key is the creation time in milliseconds, raised past the previous key when needed,
        // and is the only link between the registry entries and the fragment arguments.
        String key = WebRegistry.nextKey();
        BrowserOptions options = WebBrowserManager.getInstance().getDefaultOptions();
        WebViewRegistry.getInstance().putOption(key, options);
        WebViewRegistry.getInstance().putJsEvent(key, callback);

        WebBrowserFragment fragment = new WebBrowserFragment();
        Bundle b = new Bundle();
        b.putString("web_view_url", url);
        b.putString("web_view_js_event_key_of_time", key);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Registers nothing: the caller supplies a key whose options and handler must already be in
     * WebViewRegistry, or the fragment runs without them.
     */
    public static WebBrowserFragment newInstance(String url, String eventKey) {
        WebBrowserFragment fragment = new WebBrowserFragment();
        Bundle b = new Bundle();
        b.putString("web_view_url", url);
        b.putString("web_view_js_event_key_of_time", eventKey);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Must be called after onCreateView, because rootLayout is used without a null check; only the
     * layout part is guarded.
     */
    public void setTransparentBackground(boolean transparent) {
        rootLayout.setBackgroundColor(transparent ? Color.TRANSPARENT : Color.WHITE);
        if (webViewLayout != null)
            webViewLayout.setBackgroundTransparent(transparent);
    }

    /**
     * Must be set before onCreateView, the only place onViewReady fires.
     */
    public void setFragmentCallback(WebFragmentCallback callback) {
        fragmentCallback = callback;
    }

    /**
     * Installs the layout-level callbacks that time page loads, set titles and launch file
     * pickers. Each picker launch starts the chooser from the hosting activity with request code
     * 1, the same code onActivityResult and handleFileChooserResult check. Each launch keeps its
     * callback in a field until the result arrives.
     */
    public void setupWebViewClient() {
        webViewLayout.setWebViewClientCallback(new X5HJWebViewLayout.WebViewCallback() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                // Reset on every page start, so the white-screen time covers only the last start
                // before the first onPageError.
                pageStartTime = System.currentTimeMillis();
                Logger.info("web view life cycle:" + url);
                Logger.log("kkkkkkkk", "onPageStarted");
            }

            @Override
            public void onPageError(WebView view, String title) {
                // An empty title skips all title handling, but the timing and the injected script
                // below still run.
                if (!TextUtils.isEmpty(title)) {
                    if (getActivity() != null) {
                        // Under WebViewBaseActivity, the three title sources are refreshed from
                        // the activity before updateTitle applies the priority rule; any other
                        // host receives the title directly.
                        if (getActivity() instanceof WebViewBaseActivity) {
                            appSettingTitle = ((WebViewBaseActivity) getActivity()).getAppTitle();
                            jsSettingTitle = ((WebViewBaseActivity) getActivity()).getJsTitle();
                            webSelfTitle = ((WebViewBaseActivity) getActivity()).getDefaultTitle();
                            updateTitle(title);
                        } else {
                            if (getActivity() instanceof X5HJWebViewActivity) {
                                Logger.debug("title " + title);
                            }

                            getActivity().setTitle(title);
                        }
                    }
                }

                Logger.log("kkkkkkkk", "x5fragment ontitle isFirstLoad :" + isFirstLoad);
                if (isFirstLoad) {
                    // Example: a page that started at 1000 ms and reaches this point at 1850 ms
                    // stores "850" as the global white_screen_time parameter.
                    long whiteScreenTime = System.currentTimeMillis() - pageStartTime;
                    Logger.log("kkkkkkkk", "whiteScreenTime : " + whiteScreenTime);
                    isFirstLoad = false;
                    WebRegistry.getInstance().putGlobalParam("white_screen_time", Long.toString(whiteScreenTime));
                }

                // hide the loading view once the DOM is ready, unless the page opts out
                view.loadUrl("javascript:" + "window.addEventListener(\"DOMContentLoaded\", function() {\n if (!document.body || document.body.getAttribute('data-auto-hide-loading') !== 'false') {\n  HJApp.service_hideLoading(\"\", \"\")\n }\n}, false);");
            }

            // Returning true tells the web view that filePathCallback will be answered, here
            // through handleFileChooserResult. The chooser offers any type and does not read
            // fileChooserParams.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                fileChooserCallback = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getActivity().startActivityForResult(Intent.createChooser(intent, "File Browser"), 1);
                return true;
            }

            // Ignores acceptType and capture and offers only images; all three older variants
            // share uploadCallback, so a second request before a result replaces the first
            // callback.
            @Override
            public void openFileChooserWithCapture(ValueCallback valueCallback, String acceptType, String capture) {
                uploadCallback = valueCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getActivity().startActivityForResult(Intent.createChooser(intent, "File Browser"), 1);
            }

            // Ignores acceptType and offers any type.
            @Override
            public void openFileChooserWithType(ValueCallback valueCallback, String acceptType) {
                uploadCallback = valueCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getActivity().startActivityForResult(Intent.createChooser(intent, "File Browser"), 1);
            }

            @Override
            public void openFileChooser(ValueCallback valueCallback) {
                uploadCallback = valueCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getActivity().startActivityForResult(Intent.createChooser(intent, "File Browser"), 1);
            }
        });
    }


    /**
     * Returns null before onCreateView and whenever the layout holds no web view.
     */
    public X5HJWebView getWebView() {
        return webViewLayout == null ? null : webViewLayout.getWebView();
    }

    /**
     * Returning false from the alert, confirm, prompt and before-unload hooks leaves those dialogs
     * to the web view's own handling.
     */
    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        return false;
    }

    @Override
    public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult jsResult) {
        return false;
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        return false;
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        return false;
    }

    /**
     * Shares through ShareHelper2 with the same share URL and options as onShare. It expects the
     * layout to exist, since the share listeners are registered in onCreateView.
     */
    @Override
    public void onShareMiniProgram(Activity activity, ShareMiniProgramInfo shareMiniProgramInfo, String source) {
        ShareHelper2.shareMiniProgram(activity,
                getWebViewLayout().getWebView(),
                shareMiniProgramInfo, shareUrl, source, browserOptions);
    }

    /**
     * This and the forwarding overrides below hand each call to the layout, which owns the real
     * handling; the fragment adds only the null guard.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedRequestError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        if (webViewLayout != null) {
            webViewLayout.onReceivedRequestError(webView, webResourceRequest, webResourceError);
        }
    }

    /**
     * A null response lets the web view load the resource itself.
     */
    @Override
    public WebResourceResponse shouldInterceptUrl(WebView webView, String url) {
        if (webViewLayout != null) {
            return webViewLayout.shouldInterceptUrl(webView, url);
        }
        return null;
    }

    /**
     * Without a layout, returning false tells the web view that no chooser will answer the
     * callback.
     */
    @Override
    public boolean onShowFileChooser(WebView webview, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (webViewLayout != null) {
            return webViewLayout.onShowFileChooser(webview, valueCallback, fileChooserParams);
        }
        return false;
    }

    /**
     * Returning false lets the web view load the URL itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (webViewLayout != null) {
            return webViewLayout.shouldOverrideUrlLoading(webView, url);
        }
        return false;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        if (webViewLayout != null) {
            webViewLayout.onProgressChanged(webView, newProgress);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        if (webViewLayout != null) {
            webViewLayout.onPageStarted(webView, url, bitmap);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        if (webViewLayout != null) {
            webViewLayout.onReceivedError(webView, errorCode, description, failingUrl);
        }
    }

    @Override
    public void openFileChooserWithType(ValueCallback valueCallback, String acceptType) {
        if (webViewLayout != null) {
            webViewLayout.openFileChooserWithType(valueCallback, acceptType);
        }
    }

    @Override
    public void openFileChooserSimple(ValueCallback valueCallback) {
        if (webViewLayout != null) {
            webViewLayout.openFileChooser(valueCallback);
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        if (webViewLayout != null) {
            webViewLayout.onReceivedTitle(webView, title);
        }
    }

    @Override
    public void openFileChooserWithCapture(ValueCallback valueCallback, String acceptType, String capture) {
        if (webViewLayout != null) {
            webViewLayout.openFileChooserWithCapture(valueCallback, acceptType, capture);
        }
    }

    /**
     * Lets the creator act once the web view exists and the URL load has been started.
     */
    public interface WebFragmentCallback {
        void onViewReady(WebBrowserFragment fragment);
    }

    /**
     * For request code 1, the Uri-array callback takes priority. The single-Uri callback gets
     * data.getData() only on RESULT_OK and null otherwise. Each pending callback is answered once
     * and then cleared.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("XBQ: requestCode " + requestCode + " resultCode: " + resultCode);
        if (requestCode == 1) {
            if ((uploadCallback == null) && (fileChooserCallback == null)) {
                return;
            }
            Uri result = ((data != null) && (resultCode == Activity.RESULT_OK)) ? data.getData() : null;
            if (fileChooserCallback != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (uploadCallback != null) {
                uploadCallback.onReceiveValue(result);
                uploadCallback = null;
            }
        }

        // The lifecycle listener sees every result, including code 1 results already given to the
        // page, and it needs webViewLayout to exist.
        if (webEventListener != null) {
            Logger.debug("onWebActivityResult: requestCode " + requestCode + " resultCode: " + resultCode);
            webEventListener.onWebActivityResult(getActivity(), webViewLayout.getWebView(), requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (webViewLayout != null) {
            return webViewLayout.onConsoleMessage(consoleMessage);
        }
        return false;
    }


    /**
     * Runs before onCreateView, which depends on the url, eventKey and eventHandler read here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClubAuthManager.getInstance().addListener(this);

        // Registers a tag for the host activity; onDestroy removes it.
        ActivityTagRegistry.getInstance().setTag(getActivity(), "");
        ClubAuthManager.getInstance().addListener(this);
        readArguments(getArguments());

        if (browserOptions != null) {
            // Share text and cache config come from the options only when the key found them;
            // otherwise shares get a null URL and no lifecycle listener is called.
            shareUrl = browserOptions.getShareText();
            webEventListener = browserOptions.getCacheConfig();
        }

        isFirstLoad = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hj_web_browser, null);
        rootLayout = (RelativeLayout) view.findViewById(R.id.fragment_view);
        webViewLayout = new X5HJWebViewLayout(getActivity(), eventKey);
        webViewLayout.setFragment(this);
        rootLayout.addView(webViewLayout);
        webViewLayout.getWebView().setJSWebSettingsCallback(this);
        webViewLayout.loadUrl(url, eventHandler);
        if (fragmentCallback != null)
            fragmentCallback.onViewReady(this);
        if (webEventListener != null) {
            webEventListener.onWebCreate(getActivity(), getWebViewLayout().getWebView());
        }
        setupWebViewClient();
        ShareManager.getInstance().putShareListener(getActivity(), this);
        ShareManager.getInstance().putMiniProgramListener(getActivity(), this);
        // The dispatcher's onEvent closes the host activity.
        WebEventDispatcher.getInstance().setListener(this);

        return view;
    }

    /**
     * The lifecycle listener is told before the layout is destroyed, so it still receives a live
     * web view. Temporary files are removed under the web view's hashCode. The registrations from
     * onCreate and onCreateView are then undone, and the BI session is reported before it is
     * cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webEventListener != null) {
            if (webViewLayout != null) {
                Logger.debug("KKK onWebDestroy");
                webEventListener.onWebDestroy(getActivity(), webViewLayout.getWebView());
            }

        }

        if (webViewLayout != null) {
            //清除webview文件
            if (webViewLayout.getWebView() != null) {
                X5WebViewUtils.removePathByContainer(String.valueOf(webViewLayout.getWebView().hashCode()));
            }
            webViewLayout.destroy();
        }

        ActivityTagRegistry.getInstance().removeTag(getActivity());
        WebEventDispatcher.getInstance().clearListener(this);
        ClubAuthManager.getInstance().removeListener(this);
        ShareHelper.getInstance(getActivity()).reset();
        ShareManager.getInstance().removeShareListener(getActivity());
        ShareManager.getInstance().removeMiniProgramListener(getActivity());
        ShareManager.getInstance().removeShareTag(getActivity());

        // Reporting must come before clearing, or the session data would already be gone.
        BISessionHolder.getInstance().reportSession(getActivity());
        BISessionHolder.getInstance().clearSession();
        if (getWebView() != null) {
            //清除webview文件
            X5WebViewUtils.removePathByContainer(String.valueOf(getWebView().hashCode()));
        }

    }

    @Override
    public void onHideCustomView() {
        if (webViewLayout != null) {
            webViewLayout.onHideCustomView();
        }
    }

    @Override
    public boolean onJsTimeout() {
        return false;
    }

    /**
     * Login and logout events from ClubAuthManager are passed to the layout, which reacts in the
     * page.
     */
    @Override
    public void onLogin() {
        if (webViewLayout != null) {
            webViewLayout.onLogin();
        }
    }

    @Override
    public void onLogout() {
        if (webViewLayout != null) {
            webViewLayout.onLogout();
        }
    }

    /**
     * The pause, resume, stop and save-state hooks forward to the lifecycle listener with the
     * current web view; they assume onCreateView has built the layout.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (webEventListener != null) {
            webEventListener.onWebPause(getActivity(), getWebViewLayout().getWebView());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webEventListener != null) {
            webEventListener.onWebResume(getActivity(), getWebViewLayout().getWebView());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webEventListener != null) {
            webEventListener.onSaveInstanceState(getActivity(), getWebViewLayout().getWebView(), outState);
        }
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        if (webViewLayout != null) {
            webViewLayout.onShowCustomView(view, customViewCallback);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (webEventListener != null) {
            webEventListener.onWebStop(getActivity(), getWebViewLayout().getWebView());
        }
    }

    @RequiresApi(api = 21)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        if (webViewLayout != null) {
            return webViewLayout.shouldInterceptRequest(webView, webResourceRequest);
        }
        return null;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        if (webViewLayout != null) {
            webViewLayout.onPageFinished(webView, url);
        }
    }

    @Override
    public void onShare(Activity activity, ShareInfo shareInfo, String source) {
        ShareHelper2.share(activity,
                getWebViewLayout().getWebView(),
                shareInfo, shareUrl, source, browserOptions);
    }

    /**
     * Passing null to goBack drops any back-press adapter that setWebViewCallback installed.
     */
    public void clearWebViewCallback() {
        if (webViewLayout != null) {
            webViewLayout.goBack(null);
        }
    }

    /**
     * Takes effect only after onCreateView; earlier calls are dropped.
     */
    public void setWebViewCallback(X5HJWebViewLayout.SimpleBackPressAdapter callback) {
        if (webViewLayout != null) {
            webViewLayout.goBack(callback);
        }
    }

    public X5HJWebViewLayout getWebViewLayout() {
        return webViewLayout;
    }


    /**
     * Called by WebEventDispatcher; finishes the host activity if the fragment is still attached.
     */
    @Override
    public void onEvent() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
