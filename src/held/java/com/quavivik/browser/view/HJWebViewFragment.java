/*
 * Embeds a JavaScript-bridge WebView in a support fragment. A factory stores browser options and a
 * JS event handler in EventKeyRegistry under a generated key, and puts only url and key in the
 * arguments. onCreate reads them back and takes the share link and an optional
 * WebLifecycleCallback from the options. onCreateView builds and loads the BrowserWebView and
 * registers with ShareListenerManager and WebViewEventDispatcher. onDestroy undoes these
 * registrations. Dispatcher events are forwarded to the WebView, lifecycle steps go to the
 * callback, and titles are settled against the host activity when a page finishes.
 */
package com.quavivik.browser.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.util.concurrent.atomic.AtomicLong;

import com.quavivik.browser.R;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.ui.BaseHJWebViewActivity;

import common.ActivityTaskHolder;
import common.ApiLevel;
import common.BrowserOptions;
import common.BrowserOptionsProvider;
import common.BrowserWebView;
import common.EventKeyRegistry;
import common.JSEventHandler;
import common.JSWebSettings;
import common.Logger;
import common.MaybeNull;
import common.PageResourceManager;
import common.ShareHelper;
import common.ShareListenerManager;
import common.StatisticsReporter;
import common.WebContextRegistry;
import common.WebLifecycleCallback;
import common.WebPageStateDispatcher;
import common.WebViewEventDispatcher;

/**
 * 可支持JS-Bridge的WebView Fragment
 */
public class HJWebViewFragment extends Fragment implements
        WebViewEventDispatcher.Listener,
        WebPageStateDispatcher.Listener,
        View.OnClickListener,
        JSWebSettings.SettingsCallback,
        ShareListenerManager.OnMiniProgramShareListener,
        ShareListenerManager.OnShareListener {
    private FragmentListener fragmentListener;
    protected String url;
    /**
     * Key under which the options and handler are held in EventKeyRegistry. It is also handed to
     * the BrowserWebView constructor.
     */
    private String eventKey;
    /**
     * Taken from the options in onCreate. When no options were found it stays null, and every
     * lifecycle notification is then skipped.
     */
    protected WebLifecycleCallback lifecycleCallback;
    /**
     * Options looked up by eventKey. They supply shareLink and lifecycleCallback and are passed
     * along on every share.
     */
    private BrowserOptions shareData;
    private String shareLink;
    private JSEventHandler jsEventHandler;
    /**
     * APP设置的title 默认为空
     */
    private String mAppTitle;
    /**
     * JS设置的title
     */
    private String jsTitle;
    /**
     * 网页里自定义的title
     */
    private String webTitle;

    private RelativeLayout container;

    private BrowserWebView webView;
    /**
     * 是否为首次加载
     */
    private boolean isFirstLoad;

    /**
     * Set by each onPageStarted of the client callback. The first onPageFinished subtracts it to
     * get the white-screen time.
     */
    private long pageStartTime;

    private final int layoutMode = 1;

    /**
     * Static and shared by all instances, so keys stay distinct even for fragments created in the
     * same millisecond.
     */
    private static final AtomicLong sLastEventKey = new AtomicLong();

    private static String nextEventKey() {
        // The loop retries until its compare-and-set wins, so concurrent callers never receive the
        // same key. Example: clock 1000 with last key 1000 yields 1001; clock 1005 with last key
        // 1001 yields 1005.
        long now = System.currentTimeMillis();
        while (true) {
            long last = sLastEventKey.get();
            long next = Math.max(now, last + 1);
            if (sLastEventKey.compareAndSet(last, next)) {
                return String.valueOf(next);
            }
        }
    }

    /**
     * Called once, from onCreateView, after the WebView has started loading.
     */
    public static interface FragmentListener{
        void onAttached(HJWebViewFragment fragment);
    }

    /**
     * Options and handler are stored in EventKeyRegistry under a key made from the current
     * millisecond clock, advanced past the last key issued here so that each key is distinct.
     * Only url and key go into the arguments, and onCreate looks the objects up
     * again by key.
     */
    public static <T extends JSEventHandler> HJWebViewFragment newInstanceWithHandler(String url, T jsEventHandler){
        String eventKey = nextEventKey();
        BrowserOptions webData = BrowserOptionsProvider.getInstance().getOptions();
        EventKeyRegistry.getInstance().putOptions(eventKey, webData);
        EventKeyRegistry.getInstance().putEventHandler(eventKey, jsEventHandler);
        HJWebViewFragment fragment = new HJWebViewFragment();
        Bundle args = new Bundle();
        // These argument names must match the ones read in readArguments.
        args.putString("web_view_url", url);
        args.putString("web_view_js_event_key_of_time", eventKey);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses a key supplied by the caller. onCreate looks up options and handler under it exactly as
     * for newInstanceWithHandler.
     */
    public static HJWebViewFragment newInstance(String url, String eventKeyOfTime) {
        HJWebViewFragment f = new HJWebViewFragment();
        Bundle args = new Bundle();
        args.putString("web_view_url", url);
        args.putString("web_view_js_event_key_of_time", eventKeyOfTime);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@MaybeNull Bundle savedInstanceState) {
        Logger.d("onCreate");
        super.onCreate(savedInstanceState);
        // Paired with detach in onDestroy.
        WebContextRegistry.getInstance().attach(getActivity(), "");
        // Must run before the options block below, which depends on the shareData read here.
        readArguments(getArguments());
        // Removed again in onDestroy.
        WebPageStateDispatcher.getInstance().addListener(this);
        if (shareData != null){
            shareLink = shareData.getShareLink();
            // Without options, shareLink and lifecycleCallback stay null.
            lifecycleCallback = shareData.getLifecycleCallback();
        }
        isFirstLoad = true;
    }


    @Override
    public
    @MaybeNull
    View onCreateView(LayoutInflater inflater, @MaybeNull ViewGroup container, @MaybeNull Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params come from the container argument.
        View v = inflater.inflate(R.layout.fragment_hj_web_browser, null);

        this.container = (RelativeLayout) v.findViewById(R.id.fragment_view);

        // The WebView is created in code with the event key and added to the fragment_view
        // container; it is not declared in the layout.
        webView = new BrowserWebView(getActivity(), eventKey);
        this.container.addView(webView);
        webView.getJSWebSettings().setJSWebSettingsCallback(this);
        // Loading starts before the listener and the lifecycle callback hear of the fragment, and
        // before setupWebViewClient installs the client callback.
        webView.load(url, jsEventHandler);
        if (fragmentListener != null){
            fragmentListener.onAttached(HJWebViewFragment.this);
        }
        if (lifecycleCallback != null){
            // Given the JSWebSettings of the WebView just created.
            lifecycleCallback.onWebCreate(getActivity(), getWebView().getJSWebSettings());
        }
        setupWebViewClient();
        // Both share registrations are keyed by the host activity, and onDestroy removes them by
        // activity.
        ShareListenerManager.getInstance().addShareListener((Context) getActivity(), (ShareListenerManager.OnShareListener) this);
        ShareListenerManager.getInstance().addMiniProgramShareListener((Context) getActivity(), (ShareListenerManager.OnMiniProgramShareListener) this);
        // Removed again in onDestroy.
        WebViewEventDispatcher.getInstance().addListener(this);

        return v;
    }

    /**
     * Called with the fragment arguments. When they are null, url, eventKey, shareData and
     * jsEventHandler all stay null. Registry lookups happen only for a non-empty key.
     */
    private void readArguments(Bundle savedInstanceState){
        if (savedInstanceState != null){
            url = getArguments().getString("web_view_url",null);
            eventKey = getArguments().getString("web_view_js_event_key_of_time",null);
            if (!TextUtils.isEmpty(eventKey)){
                shareData = (BrowserOptions) EventKeyRegistry.getInstance().getOptions(eventKey);
                jsEventHandler = (JSEventHandler) EventKeyRegistry.getInstance().getEventHandler(eventKey);
            }
        }
    }
    @Override
    public void onStop (){
        super.onStop();
        // Each lifecycle hook passes the host activity and the settings of the WebView built in
        // onCreateView.
        if (lifecycleCallback != null){
            lifecycleCallback.onWebStop(getActivity(), getWebView().getJSWebSettings());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lifecycleCallback != null){
            lifecycleCallback.onWebResume(getActivity(), getWebView().getJSWebSettings());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (lifecycleCallback != null){
            // The callback receives outState after the superclass has written its own state into
            // it.
            lifecycleCallback.onSaveInstanceState(getActivity(), getWebView().getJSWebSettings(), outState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (lifecycleCallback != null) {
            lifecycleCallback.onWebPause(getActivity(), getWebView().getJSWebSettings());
        }
    }

    public void setTransparentBackground(boolean isTransparent) {
        // The container turns transparent or white in every case. The WebView follows only once it
        // exists.
        container.setBackgroundColor(isTransparent ? Color.TRANSPARENT : Color.WHITE);
        if (webView != null) {
            webView.setBackgroundTransparent(isTransparent);
        }
    }
    /**
     * 更新WebView的标题
     *
     * @param pageTitle 网页回调中获取的title
     */
    private void updateTitle(String pageTitle) {
        Logger.d("mAppSettingTitle: " + mAppTitle + " mJSSettingTitle: " + jsTitle + " mWebSelfTitle: " + webTitle);
       // An empty pageTitle keeps the previous webTitle, which onPageFinished has just set to the
       // activity's default title.
       if (!TextUtils.isEmpty(pageTitle)) {
            webTitle = pageTitle;
        }
       // Precedence is app title, then JS title, then web title; the activity shows the first two
       // itself. Example: with app and JS titles empty and default "Browser", page title "News"
       // sets "News", and an empty page title sets "Browser".
       if (TextUtils.isEmpty(mAppTitle) && TextUtils.isEmpty(jsTitle) && !TextUtils.isEmpty(webTitle)) {
           getActivity().setTitle(webTitle);
            Logger.i("set action bar title, web self title:" + webTitle);
       }


    }

    public void setupWebViewClient(){
        webView.setWebViewClientCallback(new BrowserWebView.WebViewClientCallback(){

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Overwritten on every page start, though only the first finish reads it.
                pageStartTime = System.currentTimeMillis();
                Logger.i("web view life cycle:" + url);
                Logger.d("kkkkkkkk", "onPageStarted");

            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // Titles are read from the activity again on every finish. A non-empty page title
                // from the WebView replaces the default title just read.
                if (!TextUtils.isEmpty(url) && getActivity() != null ) {
                    // A host that is not a BaseHJWebViewActivity gets the url itself as its title.
                    if(getActivity() instanceof BaseHJWebViewActivity){
                        mAppTitle = ((BaseHJWebViewActivity)getActivity()).getAppTitle();
                        jsTitle = ((BaseHJWebViewActivity)getActivity()).getJsTitle();
                        webTitle = ((BaseHJWebViewActivity)getActivity()).getDefaultTitle();
                        updateTitle(view.getTitle());
                    }else{
                        getActivity().setTitle(url);
                    }
                }
                Logger.d("kkkkkkkk","sysfragment ontitle isFirstLoad :" + isFirstLoad);
                if(isFirstLoad){
                    // Example: a start at 1000 ms and a finish at 1350 ms report "350" under
                    // white_screen_time.
                    Long currentTime = System.currentTimeMillis() ;
                    long whiteTime = currentTime - pageStartTime;
                    Logger.d("kkkkkkkk", "whiteScreenTime : " + whiteTime);
                    isFirstLoad = false;
                    StatisticsReporter.getInstance().report("white_screen_time", Long.toString(whiteTime));
                }
                // Hides the native loading indicator once the DOM is ready (at once if it already
                // is) unless the body has data-auto-hide-loading="false". With no body at all it
                // still hides.
                view.loadUrl("javascript:" + "(function() {\n var hide = function() {\n  if (!document.body || document.body.getAttribute('data-auto-hide-loading') !== 'false') {\n   HJApp.service_hideLoading(\"\", \"\")\n  }\n };\n if (document.readyState === 'loading') {\n  window.addEventListener(\"DOMContentLoaded\", hide, false);\n } else {\n  hide();\n }\n})();");
            }



            @Override
            public void openFileChooser(ValueCallback uploadMsg) {
                // This callback is kept for onActivityResult, which answers it with one Uri or
                // null.
                fileCallback = uploadMsg;

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // Offers images only. openFileChooser2 and onShowFileChooser below offer any type.
                i.setType("image/*");

                // Request code 1 is the code onActivityResult checks. The request is started from
                // the host activity.
                getActivity().startActivityForResult( Intent.createChooser(i,"File Browser"),1);
            }

            @Override
            public void openFileChooser2(ValueCallback uploadMsg, String acceptType) {
                fileCallback = uploadMsg;

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");

                getActivity().startActivityForResult( Intent.createChooser(i,"File Browser"),1);
            }

            @Override
            public void openFileChooser3(ValueCallback uploadMsg, String acceptType, String capture) {
                fileCallback = uploadMsg;

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");

                getActivity().startActivityForResult( Intent.createChooser(i,"File Browser"),1);
            }
            //For Android 5.0+
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {
                // Takes priority over fileCallback in onActivityResult.
                fileCallbackLollipop = uploadMsg;

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");

                getActivity().startActivityForResult( Intent.createChooser(i,"File Browser"),1 );
                // Returning true claims the request, so the callback has to be answered later;
                // handleFileChooserResult does this.
                return true;
            }



        });
    }



    /**
     * Pending chooser callback that receives a single Uri. It is cleared once answered.
     */
    private ValueCallback fileCallback;
    /**
     * Pending chooser callback that receives a Uri array. It is cleared by
     * handleFileChooserResult.
     */
    private ValueCallback<Uri[]> fileCallbackLollipop;

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent intent)
    {
        Logger.i("DEV -> WebBrowser: requestCode: " + requestCode + ",resultCode: " + resultCode);
        if (requestCode==1)
        {
            // With no pending chooser the method returns at once, so the lifecycle callback below
            // is not told of this request-code-1 result either.
            if(null==fileCallback && null==fileCallbackLollipop) return;
            // Cancelled or empty results become null.
            Uri result=(intent==null ||resultCode!=Activity.RESULT_OK) ? null:intent.getData();
            // Only one callback is answered per result. Each is cleared afterwards, so a later
            // result cannot reach it a second time.
            if (fileCallbackLollipop != null) {
                handleFileChooserResult(requestCode,resultCode,intent);
            } else if (fileCallback != null) {
                fileCallback.onReceiveValue(result);
                fileCallback=null;
            }
        }

        // Results with any other request code reach the lifecycle callback. Code 1 reaches it only
        // when a chooser was pending.
        if (lifecycleCallback != null){
            Logger.d("DEV -> onWebActivityResult");
            lifecycleCallback.onWebActivityResult(getActivity(), webView.getJSWebSettings(),requestCode, resultCode, intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1 && fileCallbackLollipop != null) {
            Uri[] results = null;

            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    // Multi-select results arrive as ClipData, and each item's Uri fills the array
                    // in order.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    // A data string, when present, replaces the clip array with a single Uri.
                    // Example: two clip items and no data string give two Uris; a data string
                    // gives one.
                    if (dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                }
            }
            // results stays null on cancel or a missing intent, and that null is delivered.
            fileCallbackLollipop.onReceiveValue(results);
            fileCallbackLollipop = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("onDestroy");

        // The lifecycle callback is told before the WebView is destroyed, while its settings are
        // still reachable.
        if (lifecycleCallback != null){
            Logger.d("KKK onWebDestroy");
            lifecycleCallback.onWebDestroy(getActivity(), webView.getJSWebSettings());
        }
        if (webView != null){
            // Skipped when the view was never created.
            webView.destroyWebView();
        }
        // The following calls undo the registrations made in onCreate and onCreateView and release
        // per-activity resources.
        WebContextRegistry.getInstance().detach(getActivity());
        WebViewEventDispatcher.getInstance().removeListener(this);
        WebPageStateDispatcher.getInstance().removeListener(this);
        ActivityTaskHolder.get(getActivity()).release();
        ShareListenerManager.getInstance().removeShareListener(getActivity());
        ShareListenerManager.getInstance().removeMiniProgramShareListener(getActivity());

        PageResourceManager.getInstance().release(getActivity());
        PageResourceManager.getInstance().clear();
    }

    public void clearWebViewCallback(){
        if (webView != null){
            // Passing null removes any callback set by setWebViewCallback. Both methods do nothing
            // before onCreateView.
            webView.setCallback((BrowserWebView.WebViewCallback) null);
        }
    }

    public void setWebViewCallback(BrowserWebView.WebViewCallback webViewCallback){
        if (webView != null) {
            webView.setCallback(webViewCallback);
        }
    }

    /**
     * @return 当前WebView的JSWebSettings，WebView未创建时为null
     */
    public JSWebSettings getWebSettings(){
        // Null before onCreateView has built the WebView.
        if (webView != null) {
            return webView.getJSWebSettings();
        }
        return null;
    }
    public BrowserWebView getWebView(){
        return webView;
    }
    @Override
    public void onNeedCloseWindow(){
        Logger.d("KKK onNeedCloseWindow");
        // Does nothing once the fragment is detached from its activity.
        if (getActivity() != null){
            getActivity().finish();
        }
    }
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // This and the following dispatcher callbacks forward to the WebView. While it does not
        // exist they do nothing, or return false or null.
        if (webView != null) {
            webView.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (webView != null) {
            webView.onPageFinished(view, url);
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        if (webView != null) {
            webView.onPageCommitVisible(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (webView != null){
            return webView.shouldOverrideUrlLoading(view, url);
        }
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (webView != null) {
            return webView.shouldInterceptRequest(view, url);
        }
        return null;
    }

    @ApiLevel(level = 21)
    @Override
    public WebResourceResponse shouldInterceptRequest2(WebView view, WebResourceRequest request) {
        if (webView != null) {
            return webView.shouldInterceptResourceRequest(view, request);
        }
        return null;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        if (this.webView != null) {
            this.webView.onProgressChanged(webView, progress);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (webView != null) {
            webView.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedRequestError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (webView != null) {
            webView.onReceivedRequestError(view, request, error);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (webView != null) {
            return webView.onConsoleMessage(consoleMessage);
        }
        return false;
    }

    /**
     * The four JS dialog hooks return false without touching the WebView, so none of these dialogs
     * are handled in this fragment.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean isCustomViewSupported() {
        return false;
    }



    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (webView != null) {
            webView.onShowCustomView(view, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (webView != null) {
            webView.onHideCustomView();
        }
    }

    /**
     * The dispatcher's three openFileChooser overloads go to separate WebView methods, chosen by
     * argument count.
     */
    @Override
    public void openFileChooser(ValueCallback valueCallback) {
        if (webView != null) {
            webView.openFileChooser(valueCallback);
        }
    }

    @Override
    public void openFileChooser(ValueCallback valueCallback, String s) {
        if (webView != null) {
            webView.openFileChooserForType(valueCallback, s);
        }
    }

    @Override
    public void openFileChooser(ValueCallback valueCallback, String s, String s1) {
        if (webView != null) {
            webView.openFileChooserForCapture(valueCallback, s, s1);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (this.webView != null) {
            return this.webView.onShowFileChooser(webView, valueCallback, fileChooserParams);
        }
        return false;
    }

    @Override
    public void onShareMiniProgram(Activity activity, ShareMiniProgramInfo shareInfo, String s) {
        // Shares through ShareHelper with the link and options taken from the registry in
        // onCreate. The event key from the share request is passed on.
        ShareHelper.shareMiniProgram(activity, getWebView().getJSWebSettings(), shareInfo, shareLink, s, shareData);
    }
    @Override
    public void onShare(Activity activity, ShareInfo data, String eventKey) {
        ShareHelper.share(activity, getWebView().getJSWebSettings(), data, shareLink, eventKey, shareData);
    }

    @Override
    public void onWebPause() {
        if (webView != null) {
            webView.onWebPause();
        }
    }

    @Override
    public void onWebResume() {
        if (webView != null) {
            webView.onWebResume();
        }
    }

    /**
     * Must be set before onCreateView to be told of the attach, because the listener is invoked
     * only there.
     */
    public void setFragmentListener (FragmentListener listener){
        fragmentListener = listener;
    }


}
