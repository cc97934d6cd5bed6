/*
 * Hosts an X5 WebView inside a support Fragment and connects it to page data, a JS bridge
 * callback, lifecycle listeners and share handling. The factory methods put only a URL and a
 * string key into the arguments. onCreate looks that key up in WebDataStore to recover the WebData
 * and JsCallback. onCreateView then builds the X5HJWebViewLayout, loads the URL and registers the
 * fragment with the callback and finish registries for the host activity. Most client and chrome
 * events are forwarded to the layout, while the fragment itself keeps the title, a first-load
 * timing, pending file-chooser callbacks and share requests. onDestroy notifies the listener,
 * destroys the layout and unregisters or releases those registries.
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
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.ui.BaseHJWebViewActivity;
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

import common.ActivityRegistry;
import common.ActivityResourceCache;
import common.FinishRegistry;
import common.HostLifecycleRegistry;
import common.JsCallback;
import common.Logger;
import common.MaybeNull;
import common.MinApi;
import common.ShareHelper;
import common.Tracker;
import common.WebCallbackRegistry;
import common.WebData;
import common.WebDataFactory;
import common.WebDataStore;
import common.WebLifecycleListener;
import common.WebSessionManager;

public class X5HJWebViewFragment extends Fragment implements FinishRegistry.FinishListener,
        WebCallbackRegistry.ClientCallback, View.OnClickListener, X5HJWebView.JSWebSettingsCallback,
        WebCallbackRegistry.ChromeCallback, HostLifecycleRegistry.HostLifecycleListener {
    /**
     * Creates the fragment and stores webData and jsCallback in WebDataStore under a key made from
     * the current time in milliseconds, bumped past the last key if needed so each call gets a
     * distinct key. Only the URL and that key go into the arguments, so the
     * fragment finds both objects again through the key in readArguments.
     */
    public static <T extends JsCallback> X5HJWebViewFragment newInstance(String url, T jsCallback) {

        // The key must be unique because each fragment's objects live in a shared store under it;
        // nextEventKey guarantees this even for two calls in the same millisecond.
        String timeEventKey = String.valueOf(nextEventKey());

        WebData webData = WebDataFactory.getInstance().createWebData();

        WebDataStore.getInstance().putWebData(timeEventKey, webData);
        WebDataStore.getInstance().putJsCallback(timeEventKey, jsCallback);

        X5HJWebViewFragment hjWebViewFragment = new X5HJWebViewFragment();

        Bundle arguments = new Bundle();
        arguments.putString("web_view_url", url);
        arguments.putString("web_view_js_event_key_of_time", timeEventKey);

        hjWebViewFragment.setArguments(arguments);

        return hjWebViewFragment;
    }

    private static long lastEventKey = 0;

    /**
     * Synchronized so concurrent callers never read the same lastEventKey. Two calls at time 1000
     * return 1000 and then 1001, and a later call at time 1000 or earlier returns 1002, so keys
     * strictly increase even if the clock repeats or steps back.
     */
    private static synchronized long nextEventKey() {
        lastEventKey = Math.max(System.currentTimeMillis(), lastEventKey + 1);
        return lastEventKey;
    }

    /**
     * Stores nothing, so the caller must already have put a WebData and JsCallback into
     * WebDataStore under timeEventKey. Otherwise readArguments finds nothing and webData and
     * jsCallback stay null.
     */
    public static  X5HJWebViewFragment newInstanceWithTimeKey(String url, String timeEventKey) {

        X5HJWebViewFragment hjWebViewFragment = new X5HJWebViewFragment();

        Bundle mArguments = new Bundle();
        mArguments.putString("web_view_url", url);
        mArguments.putString("web_view_js_event_key_of_time", timeEventKey);

        hjWebViewFragment.setArguments(mArguments);

        return hjWebViewFragment;
    }

    /**
     * Key into WebDataStore, also passed to X5HJWebViewLayout so the layout can reach the same
     * stored objects.
     */
    private String timeEventKey;
    /**
     * Request code for every file chooser started below; onActivityResult recognises the picked
     * files by this value.
     */
    private final int defaultRequestCode = 1;
    private JsCallback jsCallback;
    private WebData webData;
    /**
     * Taken from webData in onCreate and passed unchanged to ShareHelper for both share kinds;
     * null when no WebData was found.
     */
    private String shareContext;
    protected String mWebViewUrl;

    private X5HJWebViewLayout webViewLayout;

    /**
     * Comes from webData, so when the key lookup fails every lifecycle forwarding below is
     * skipped.
     */
    protected WebLifecycleListener webLifecycleListener;

    private RelativeLayout fragmentContainer;

    private OnViewCreatedListener viewCreatedListener;

    /**
     * Title set by the app, read from BaseHJWebViewActivity; when non-empty, updateTitle leaves
     * the activity title alone.
     */
    private String appSettingTitle;

    /**
     * Title set from JavaScript; when non-empty it also blocks updateTitle from setting the title.
     */
    private String jsSettingTitle;

    /**
     * Fallback title: starts as the activity's default title and is replaced by any non-empty page
     * title.
     */
    private String webSelfTitle;

    /**
     * Time of the latest onPageStarted, reset on every page start; the first onPageFinished
     * measures from it.
     */
    private long pageStartTime;

    /**
     * True only until the first onPageFinished, so the white-screen time is tracked once per
     * fragment instance.
     */
    private boolean isFirstLoad;

    @Override
    public void onCreate(@MaybeNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HostLifecycleRegistry.getInstance().register(this);
        WebSessionManager.getInstance().setup(getActivity(), "");
        HostLifecycleRegistry.getInstance().register(this);
        // Must run before anything reads webData, jsCallback or mWebViewUrl; onCreateView loads
        // mWebViewUrl, so a missing argument leaves the URL null.
        readArguments(getArguments());

        if (webData != null) {
            shareContext = webData.getShareContext();
            webLifecycleListener = webData.getLifecycleListener();
        }

        // Arms the one-time white-screen measurement taken in onPageFinished.
        isFirstLoad = true;
    }

    @MaybeNull
    @Override
    public View onCreateView(LayoutInflater inflater, @MaybeNull ViewGroup savedInstanceState, @MaybeNull Bundle saveInstanceState) {
        // Inflated without a parent; the returned view is attached by the fragment manager, and
        // the web layout is added to the inner RelativeLayout.
        View container = inflater.inflate(R.layout.fragment_hj_web_browser, null);
        fragmentContainer = (RelativeLayout) container.findViewById(R.id.fragment_view);
        // The layout is created fresh for each view creation and is the single object most other
        // methods forward to; before this line webViewLayout is null.
        webViewLayout = new X5HJWebViewLayout(getActivity(), timeEventKey);

        fragmentContainer.addView(webViewLayout);

        // The settings callback is set before load so it is in place for the first page.
        webViewLayout.getWebView().setJSWebSettingsCallback(this);
        webViewLayout.load(mWebViewUrl, jsCallback);

        // A listener is notified only if setViewCreatedListener was called before the view was
        // created; later registration misses this call.
        if (viewCreatedListener != null) {
            viewCreatedListener.onViewCreated(this);
        }

        if (webLifecycleListener != null) {
            webLifecycleListener.onWebCreate(getActivity(), getWebViewLayout().getWebView());
        }

        // Needs webViewLayout, so it must run after the layout is created above.
        setupWebViewCallbacks();

        // The casts pick the register overload for each callback kind; both registrations are tied
        // to the host activity and released for it in onDestroy.
        WebCallbackRegistry.getInstance().register((Context) getActivity(), (WebCallbackRegistry.ClientCallback) this);
        WebCallbackRegistry.getInstance().register((Context) getActivity(), (WebCallbackRegistry.ChromeCallback) this);
        FinishRegistry.getInstance().register(this);

        return container;
    }

    /**
     * Reads from getArguments() again, which is the same bundle onCreate passes in; a null bundle
     * leaves url, key and both stored objects null.
     */
    private void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mWebViewUrl = getArguments().getString("web_view_url");
            timeEventKey = getArguments().getString("web_view_js_event_key_of_time");

            // An empty or missing key skips the store lookup, so webData and jsCallback remain
            // null.
            if (!TextUtils.isEmpty(timeEventKey)) {
                webData = (WebData) WebDataStore
                        .getInstance().getWebData(timeEventKey);

                jsCallback = (JsCallback) WebDataStore
                        .getInstance().getJsCallback(timeEventKey);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // These lifecycle forwards read the web view through getWebViewLayout(), which is set only
        // once onCreateView has run.
        if (webLifecycleListener != null) {
            webLifecycleListener.onWebStop(getActivity(), getWebViewLayout().getWebView());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webLifecycleListener != null) {
            webLifecycleListener.onWebResume(getActivity(), getWebViewLayout().getWebView());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webLifecycleListener != null) {
            webLifecycleListener.onSaveInstanceState(getActivity(), getWebViewLayout()
                    .getWebView(), outState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webLifecycleListener != null) {
            webLifecycleListener.onWebPause(getActivity(), getWebViewLayout().getWebView());
        }
    }

    /**
     * fragmentContainer is read without a null check, so this needs the view to exist; the inner
     * layout is updated only when present. Passing false sets an opaque white background.
     */
    public void setTransparentBackground(boolean transparent){
        if(transparent){
            fragmentContainer.setBackgroundColor(Color.TRANSPARENT);
        }
        else {
            fragmentContainer.setBackgroundColor(Color.WHITE);
        }

        if(webViewLayout != null){
            webViewLayout.setBackgroundTransparent(transparent);
        }
    }

    /**
     * Called once from onCreateView, after the URL has started loading and before the web
     * callbacks are set up.
     */
    public interface OnViewCreatedListener {
        public void onViewCreated(X5HJWebViewFragment webViewFragment);
    }


    /**
     * A non-empty title replaces webSelfTitle. The activity title is set only when both the app
     * and JS titles are empty. Example: app "", js "", default "Home", page "News" gives "News";
     * an empty page title gives "Home"; app title "Shop" leaves the activity title untouched.
     */
    private void updateTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            webSelfTitle = title;
        }
        Logger.d("mAppSettingTitle: " + appSettingTitle + " mJSSettingTitle: " + jsSettingTitle
                + " mWebSelfTitle: " + webSelfTitle);
        // getActivity() is not null-checked here; the only caller has already checked it.
        if (TextUtils.isEmpty(appSettingTitle) && TextUtils.isEmpty(jsSettingTitle)) {
            if (!TextUtils.isEmpty(webSelfTitle)) {

                getActivity().setTitle(webSelfTitle);
                Logger.i("set action bar title, web self title:" + webSelfTitle);

            }
        }
    }

    /**
     * The WebViewClientCallback handles page timing and title, and sends every file picker request
     * to the host activity.
     */
    public void setupWebViewCallbacks() {
        webViewLayout.setWebViewClientCallback(new X5HJWebViewLayout.WebViewClientCallback() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Overwritten on each start, so after a redirect the first-load time counts from
                // the last start.
                pageStartTime = System.currentTimeMillis();

                    Logger.i("web view life cycle:" + url);
                    Logger.d("kkkkkkkk", "onPageStarted");


            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // With an empty URL or a detached fragment the title step is skipped, but the
                // timing and loading-hide script below still run.
                if (!TextUtils.isEmpty(url) && getActivity() != null) {

                    // Only BaseHJWebViewActivity supplies app, JS and default titles; every other
                    // host gets the raw URL as its title.
                    if (getActivity() instanceof BaseHJWebViewActivity) {
                        appSettingTitle = ((BaseHJWebViewActivity)getActivity())
                                .getAppTitle();
                        jsSettingTitle = ((BaseHJWebViewActivity)getActivity())
                                .getJsTitle();
                        webSelfTitle = ((BaseHJWebViewActivity)getActivity()).getDefaultTitle();
                        // A non-empty page title from the WebView replaces the default title just
                        // read.
                        updateTitle(view.getTitle());
                    } else if (getActivity() instanceof X5HJWebViewActivity) {
                        Logger.d("title " + url);
                        getActivity().setTitle(url);
                    } else {
                        getActivity().setTitle(url);
                    }
                }

                Logger.d("kkkkkkkk", "x5fragment ontitle isFirstLoad :" + isFirstLoad);

                // Example: start at 1000 ms and finish at 1850 ms tracks "850" under
                // white_screen_time; later page loads track nothing.
                if (isFirstLoad) {
                    long whiteScreenTime = System.currentTimeMillis() - pageStartTime;
                    Logger.d("kkkkkkkk", "whiteScreenTime : " + whiteScreenTime);
                    isFirstLoad = false;

                    Tracker.getInstance().track("white_screen_time", Long.toString(whiteScreenTime));
                }
                // Hide the native loading indicator once the DOM is ready, unless the page opts out
                view.loadUrl("javascript:" + "(function() {\n"
                        + " var hide = function() {\n"
                        + "  if (!document.body || document.body.getAttribute('data-auto-hide-loading') !== 'false') {\n"

                        + "   HJApp.service_hideLoading(\"\", \"\")\n"
                        + "  }\n"
                        + " };\n"
                        + " if (document.readyState === 'loading') {\n"
                        + "  window.addEventListener(\"DOMContentLoaded\", hide, false);\n"
                        + " } else {\n"
                        + "  hide();\n"
                        + " }\n"
                        + "})();");
            }

            @Override
            public void openFileChooser(ValueCallback filePathCallback) {
                // Stored until onActivityResult delivers the pick; this single-value callback
                // receives one Uri or null.
                fileCallback = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // This variant offers images only, while openFileChooserWithType and
                // onShowFileChooser below offer any type.
                i.setType("image/*");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getActivity().startActivityForResult(Intent.createChooser(i, "File Browser"),
                        defaultRequestCode);
            }

            @Override
            public void openFileChooserWithType(ValueCallback filePathCallback, String acceptType) {
                fileCallback = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // acceptType is not read; any type is offered.
                i.setType("*/*");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getActivity().startActivityForResult(Intent.createChooser(i, "File Browser"),
                        defaultRequestCode);
            }

            @Override
            public void openFileChooserWithTypes(ValueCallback filePathCallback, String acceptType,
                                                 String capture) {
                fileCallback = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // acceptType and capture are not read; only images are offered.
                i.setType("image/*");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getActivity().startActivityForResult(Intent.createChooser(i, "File Browser"),
                        defaultRequestCode);

            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // The array callback takes precedence in onActivityResult, so when both are set it
                // is the one answered.
                fileCallbackArray = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getActivity().startActivityForResult(Intent.createChooser(i, "File Browser"),
                        defaultRequestCode);
                // Returning true tells the WebView that fileCallbackArray will be answered later,
                // here by onActivityResult.
                return true;
            }
        });
    }

    /**
     * Pending single-Uri chooser callback, cleared once answered so a later result cannot reach it
     * again.
     */
    private ValueCallback fileCallback;

    /**
     * Pending multi-Uri chooser callback, cleared in handleLollipopFileResult after it is
     * answered.
     */
    private ValueCallback<Uri[]> fileCallbackArray;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("XBQ: requestCode " + requestCode + " resultCode: " + resultCode);
        // Handles only results of the file choosers started above; any other request code goes
        // straight to the lifecycle listener.
        if (requestCode == defaultRequestCode) {
            // With no pending callback this returns early, so such a result with code 1 is not
            // passed to webLifecycleListener.
            if (null == fileCallback && null == fileCallbackArray)
                return;
            // null when the user cancelled or no Intent came back, so the page learns that no file
            // was chosen.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            if (fileCallbackArray != null)
                handleLollipopFileResult(requestCode, resultCode, data);
            else if (fileCallback != null) {
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            }
        }

        // Every result that gets past the early return above is also handed to the listener,
        // including the file results already delivered.
        if (webLifecycleListener != null) {
            Logger.d("onWebActivityResult: requestCode " + requestCode + " resultCode: "
                    + resultCode);
            webLifecycleListener.onWebActivityResult(getActivity(), webViewLayout.getWebView(),
                    requestCode, resultCode, data);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleLollipopFileResult(int requestCode, int resultCode, Intent intent) {
        // Rechecks both conditions because it may be called on its own terms; without a pending
        // array callback nothing happens.
        if (requestCode == defaultRequestCode && fileCallbackArray != null) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK && intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // A multi-select pick returns its Uris in ClipData; example: three selected items
                // give a three-element array.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A non-null data string replaces any ClipData array with a single Uri, so three
                // clip items plus a data string yield one element.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
            // results stays null for a cancelled pick or a missing Intent, which the WebView
            // treats as no selection.
            fileCallbackArray.onReceiveValue(results);
            fileCallbackArray = null;
        }
    }

    @Override
    public void onDestroy() {
        // The listener is told before the layout is destroyed, so it still gets a live web view.
        super.onDestroy();
        if (webLifecycleListener != null) {
            Logger.d("KKK onWebDestroy");
            webLifecycleListener.onWebDestroy(getActivity(), webViewLayout.getWebView());
        }
        // Null when the view was never created; note that the listener call above reads
        // webViewLayout without this check.
        if (webViewLayout != null) {
            webViewLayout.destroy();
        }

        // Each release below is keyed by the host activity, matching the registrations made in
        // onCreate and onCreateView.
        WebSessionManager.getInstance().release(getActivity());
        FinishRegistry.getInstance().unregister(this);
        HostLifecycleRegistry.getInstance().unregister(this);
        ActivityResourceCache.getManager(getActivity()).recycle();
        WebCallbackRegistry.getInstance().unregister(getActivity());
        WebCallbackRegistry.getInstance().release(getActivity());
        ActivityRegistry.getInstance().unregister(getActivity());
        ActivityRegistry.getInstance().clear();
    }

    /**
     * Before onCreateView, or when no layout exists, these two setters do nothing and the callback
     * is not kept for later.
     */
    public void clearWebViewClientCallback(){
        if(webViewLayout != null){
            webViewLayout.setWebViewCallback(null);
        }
    }

    public void setWebViewClientCallback(X5HJWebViewLayout.WebViewCallback webViewCallback){
        if(webViewLayout != null){
            webViewLayout.setWebViewCallback(webViewCallback);
        }
    }

    /**
     * Returns null until onCreateView has created the layout.
     */
    public X5HJWebView getWebView() {
        if (webViewLayout == null)
            return null;
        return webViewLayout.getWebView();
    }

    public X5HJWebViewLayout getWebViewLayout() {
        return webViewLayout;
    }

    /**
     * Called through FinishRegistry; the null check covers a fragment already detached from its
     * activity.
     */
    @Override
    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * These client and chrome events reach the fragment through WebCallbackRegistry and are passed
     * on to the layout when it exists.
     */
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        if (webViewLayout != null) {
            webViewLayout.onPageStarted(webView, url, bitmap);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        if (webViewLayout != null) {
            webViewLayout.onPageFinished(webView, url);
        }
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        if (webViewLayout != null) {
            webViewLayout.onLoadResource(webView, url);
        }
    }

    /**
     * With no layout, false lets the WebView load the URL itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (webViewLayout != null) {
            return webViewLayout.shouldOverrideUrlLoading(webView, url);
        }
        return false;
    }

    /**
     * null lets the WebView fetch the resource normally.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        if (webViewLayout != null) {
            return webViewLayout.shouldInterceptRequest(webView, url);
        }
        return null;
    }

    @Override
    @MinApi(level = Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequestWithRequest(WebView webView, WebResourceRequest webResourceRequest) {
        if (webViewLayout != null) {
            return webViewLayout.shouldInterceptRequestWithRequest(webView, webResourceRequest);
        }
        return null;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        if (webViewLayout != null) {
            webViewLayout.onProgressChanged(webView, newProgress);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        if (webViewLayout != null) {
            webViewLayout.onReceivedError(webView, errorCode, description, failingUrl);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedRequestError(WebView webView, WebResourceRequest request, WebResourceError error) {
        if (webViewLayout != null) {
            webViewLayout.onReceivedRequestError(webView, request, error);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (webViewLayout != null) {
            return webViewLayout.onConsoleMessage(consoleMessage);
        }
        return false;
    }

    /**
     * These JS dialog hooks return false, leaving prompt, confirm, alert, unload and timeout
     * dialogs to the WebView's default handling.
     */
    @Override
    public boolean onJsPrompt(WebView webView, String s, String s1, String s2, JsPromptResult jsPromptResult) {
        return false;
    }

    @Override
    public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
        return false;
    }

    @Override
    public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
        return false;
    }

    @Override
    public boolean onJsBeforeUnload() {
        return false;
    }

    @Override
    public boolean onJsTimeout(WebView webView, String s, String s1, JsResult jsResult) {
        return false;
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        if (webViewLayout != null) {
            webViewLayout.onShowCustomView(view, customViewCallback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (webViewLayout != null) {
            webViewLayout.onHideCustomView();
        }
    }

    @Override
    public void openFileChooser(ValueCallback valueCallback) {
        if (webViewLayout != null) {
            webViewLayout.openFileChooser(valueCallback);
        }
    }

    @Override
    public void openFileChooserWithType(ValueCallback valueCallback, String s) {
        if (webViewLayout != null) {
            webViewLayout.openFileChooserWithType(valueCallback, s);
        }
    }

    @Override
    public void openFileChooserWithTypes(ValueCallback valueCallback, String s, String s1) {
        if (webViewLayout != null) {
            webViewLayout.openFileChooserWithTypes(valueCallback, s, s1);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (webViewLayout != null) {
            return webViewLayout.onShowFileChooser(webView, valueCallback, fileChooserParams);
        }
        return false;
    }

    /**
     * Both share methods pass webData and shareContext from onCreate, which are null when the key
     * lookup failed, and need the layout to exist.
     */
    @Override
    public void onShareMiniProgram(Activity activity, ShareMiniProgramInfo info,
                                   String callBackId) {
        ShareHelper.shareMiniProgram(activity, getWebViewLayout().getWebView(), info, shareContext,
                callBackId, webData);
    }

    @Override
    public void onShare(Activity activity, ShareInfo info, String callBackId) {
        ShareHelper.share(activity, getWebViewLayout().getWebView(), info, shareContext,
                callBackId, webData);
    }

    /**
     * Host pause and resume come from HostLifecycleRegistry and are ignored while no layout
     * exists.
     */
    @Override
    public void onHostPause() {
        if (webViewLayout != null) {
            webViewLayout.onHostPause();
        }
    }

    @Override
    public void onHostResume() {
        if (webViewLayout != null) {
            webViewLayout.onHostResume();
        }
    }

    /**
     * Must be called before the view is created, because the listener is invoked only once inside
     * onCreateView.
     */
    public void setViewCreatedListener(OnViewCreatedListener listener) {
        this.viewCreatedListener = listener;
    }
}
