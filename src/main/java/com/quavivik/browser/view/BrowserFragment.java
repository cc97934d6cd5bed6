/*
 * Hosts a web page in an HJWebViewLayout and forwards the web view's callbacks, titles, file
 * picks, sharing and login changes to it or to the host activity. newInstance stores default
 * options and a JS event in WebViewManager under a key carried in the arguments; onCreate reads
 * them back, takes the share app id and lifecycle listener from the options, and registers with
 * the auth manager. onCreateView builds the layout, loads the url and registers for share and
 * close-window events, and onDestroy undoes these registrations. File choosers launch with one
 * request code and keep their callback in a field until onActivityResult delivers the picked Uris.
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

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.BrowserManager;
import com.quavivik.browser.ClubAuthManager;
import com.quavivik.browser.R;
import com.quavivik.browser.ShareManager;
import com.quavivik.browser.WebEventDispatcher;
import com.quavivik.browser.WebLifecycleListener;
import com.quavivik.browser.WebRegistry;
import com.quavivik.browser.WebViewManager;
import com.quavivik.browser.WebViewOptions;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.ui.WebViewBaseActivity;
import com.quavivik.browser.util.ActivityTagRegistry;
import com.quavivik.browser.util.ShareHelper;
import com.quavivik.browser.util.X5WebViewUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.js.model.BISessionHolder;

public class BrowserFragment extends Fragment implements WebEventDispatcher.EventCallback,
    ShareManager.ShareListener, View.OnClickListener, HJWebView.WebViewCallback,
    ShareManager.MiniProgramShareListener, ClubAuthManager.ClubAuthListener {

    private HJWebViewLayout webViewLayout;

    /**
     * Callback from the single-file chooser paths; it receives one Uri, or null on cancel, and is
     * cleared once answered.
     */
    private ValueCallback fileCallback;

    // 文件上传用的ActivityRequestCode
    private final int requestCode = 1;
    /**
     * Callback from onShowFileChooser; it is served before fileCallback when both are pending and
     * is cleared after handleFileChooserResult answers it.
     */
    private ValueCallback<Uri[]> multiFileCallback;

    private RelativeLayout container;

    protected String url;

    protected WebLifecycleListener webExtension;

    private String eventKey; // 用于取 webviewoption 和 event 的 key
    private BaseWebBrowserJSEvent jsEventListener;
    private WebViewOptions webOptions;

    private CreationListener creationListener;

    private String appId;

    /**
     * Title precedence: when either the app-set title or the JS-set title is non-empty, the page's
     * own title (webSelfTitle) is kept out of the action bar.
     */
    private String appSettingTitle;

    private String jsSettingTitle;

    private String webSelfTitle;

    /**
     * Set at every page start, but read only at the first commit to compute white screen time.
     */
    private long pageStartTime;

    /**
     * True from onCreate until the first page commit, so white screen time is recorded once per
     * fragment instance.
     */
    private boolean firstLoad;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode) {
            if (multiFileCallback == null) {
                return;
            }
            Uri[] selectedFileArr = null;
            // A cancelled pick answers with null, which tells the WebView nothing was chosen.
            if (resultCode != Activity.RESULT_OK) {
                selectedFileArr = null;
            } else if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // Multiple picks arrive as ClipData; for example, three picked files give a
                // three-element array in clip order.
                if (clipData != null) {
                    selectedFileArr = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        selectedFileArr[i] = item.getUri();
                    }
                }
                // A non-null data string replaces the clip array, so the callback then gets the
                // single Uri it names.
                if (dataString != null)
                    selectedFileArr = new Uri[] { Uri.parse(dataString) };
            }
            multiFileCallback.onReceiveValue(selectedFileArr);
            multiFileCallback = null;
        }
    }

    private void updateTitle(String title) {
        Logger.debug("mAppSettingTitle: " + appSettingTitle + " mJSSettingTitle: " + jsSettingTitle + " mWebSelfTitle: " + webSelfTitle);
        // An empty title leaves the previously stored page title in place.
        if (!TextUtils.isEmpty(title)) {
            webSelfTitle = title;
        }
        // Example: with the app and JS titles both empty and a page title of "News", the activity
        // title becomes "News"; if a JS title is set, the activity title is left untouched.
        if (TextUtils.isEmpty(appSettingTitle) && TextUtils.isEmpty(jsSettingTitle) && !TextUtils.isEmpty(webSelfTitle)) {
            getActivity().setTitle(webSelfTitle);
            Logger.info("set action bar title, web self title:" + webSelfTitle);
        }
    }

    private void loadArguments(Bundle savedInstanceState) {
        // onCreate passes the arguments Bundle here, so nothing is loaded when the fragment has no
        // arguments; the values are then read through getArguments().
        if(savedInstanceState != null) {
            url = getArguments().getString("web_view_url");
            eventKey = getArguments().getString("web_view_js_event_key_of_time");
            if (!TextUtils.isEmpty(eventKey)) { // 有 key 才去设置 option 和 event
                webOptions = (WebViewOptions) WebViewManager.getInstance().getOption(eventKey);
                jsEventListener = (BaseWebBrowserJSEvent) WebViewManager.getInstance().getJsEvent(eventKey);
            }
        }
    }

    /**
     * Registers default options and the event under a per-call unique key based on the current time
     * in milliseconds, then hands that key to the fragment through its arguments.
     */
    public static <T extends BaseWebBrowserJSEvent> BrowserFragment newInstance(String url, T event) {
        String keyOfTime = WebRegistry.nextKey();
        WebViewOptions options = BrowserManager.getInstance().getDefaultOptions();
        // The same key goes into the arguments so onCreate can find this option and event again.
        WebViewManager.getInstance().putOption(keyOfTime, options);
        WebViewManager.getInstance().putJsEvent(keyOfTime, event);
        BrowserFragment fragment = new BrowserFragment();
        Bundle args = new Bundle();
        args.putString("web_view_url", url);
        args.putString("web_view_js_event_key_of_time", keyOfTime);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registers nothing: onCreate looks up options and the event under keyOfTime as they are
     * already stored in WebViewManager.
     */
    public static BrowserFragment newInstanceWithKey(String url, String keyOfTime) {
        BrowserFragment fragment = new BrowserFragment();
        Bundle args = new Bundle();
        args.putString("web_view_url", url);
        args.putString("web_view_js_event_key_of_time", keyOfTime);
        fragment.setArguments(args);
        return fragment;
    }

    public void setTransparentBackground(boolean transparentBackground) {
        // container is assigned in onCreateView, so this must be called after it; the layout's own
        // background is updated only when the layout exists.
        container.setBackgroundColor(transparentBackground? Color.TRANSPARENT: Color.WHITE);
        if(webViewLayout != null) {
            webViewLayout.setBackgroundTransparent(transparentBackground);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (webViewLayout == null) {
            return;
        }
        webViewLayout.onReceivedError(view, errorCode, description, failingUrl);
    }

    public void setCreationListener(CreationListener listener) {
        creationListener = listener;
    }

    public void setupWebViewClient() {
        // Installs the layout's client callback; onCreateView calls this after the page load has
        // started.
        webViewLayout.setWebViewClientCallback(new HJWebViewLayout.WebViewClientCallback() {
            @Override
            public void onPageCommit(WebView view, String title) {
                // Only a WebViewBaseActivity supplies app, JS and default titles for the
                // precedence check; any other host simply takes the page title.
                if (!TextUtils.isEmpty(title) && getActivity() != null) {
                    if (getActivity() instanceof WebViewBaseActivity) {
                        appSettingTitle = ((WebViewBaseActivity) getActivity()).getAppTitle();
                        jsSettingTitle = ((WebViewBaseActivity) getActivity()).getJsTitle();
                        // The default title is stored first, but updateTitle overwrites it,
                        // because the title checked above is non-empty.
                        webSelfTitle = ((WebViewBaseActivity) getActivity()).getDefaultTitle();
                        updateTitle(title);
                    } else {
                        getActivity().setTitle(title);
                    }
                }

                Logger.log("kkkkkkkk", "sysfragment ontitle isFirstLoad :" + firstLoad);
                // Example: with pageStartTime at 1000 and the commit at 1450, "450" is stored as
                // white_screen_time; later commits skip this block.
                if(firstLoad) {
                    long whiteScreenTime = (System.currentTimeMillis() - pageStartTime);
                    Logger.log("kkkkkkkk", "whiteScreenTime : " + whiteScreenTime);
                    firstLoad = false;
                    WebRegistry.getInstance().putGlobalParam("white_screen_time", Long.toString(whiteScreenTime));
                }
                // 页面 DOM 加载完成后自动隐藏 loading，除非 body 标记了 data-auto-hide-loading="false"
                view.loadUrl("javascript:" + "window.addEventListener(\"DOMContentLoaded\", function() {\n if (!document.body || document.body.getAttribute('data-auto-hide-loading') !== 'false') {\n  HJApp.service_hideLoading(\"\", \"\")\n }\n}, false);");
            }

            @Override
            public void onPageStart(WebView view, String url, Bitmap bitmap) {
                pageStartTime = System.currentTimeMillis();
                Logger.info("web view life cycle:" + url);
                Logger.log("kkkkkkkk", "onPageStarted");
            }

            @Override
            public void onFileChooserCapture(ValueCallback uploadMsg, String acceptType) {
                fileCallback = uploadMsg;
                // The four chooser entry points build the same GET_CONTENT chooser and share
                // requestCode; this one asks for any MIME type.
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                getActivity().startActivityForResult(Intent.createChooser(i,
                        "File Browser"),
                        requestCode);
            }

            @Override
            public void onFileChooser(ValueCallback uploadMsg) {
                fileCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // Asks for image types only.
                i.setType("image/*");
                getActivity().startActivityForResult(Intent.createChooser(i,
                        "File Browser"),
                        requestCode);
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Stored in multiFileCallback so onActivityResult routes the result through
                // handleFileChooserResult.
                multiFileCallback = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                getActivity().startActivityForResult(Intent.createChooser(i, "File Browser"),
                        requestCode);
                // Returning true tells the WebView this callback will be answered, which
                // onActivityResult does with the picked Uris or with null.
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
                fileCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // Same image-only chooser as onFileChooser.
                i.setType("image/*");
                getActivity().startActivityForResult(Intent.createChooser(i,
                        "File Browser"),
                        requestCode);
            }
        });
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        // Returns false, as the other JS dialog hooks here do, so the dialog is not reported as
        // handled by this fragment.
        return false;
    }

    public HJWebView getWebView() {
        // Null until onCreateView has built the layout.
        if (webViewLayout == null) {
            return null;
        }
        return webViewLayout.getWebView();
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Like the other forwarders, this drops callbacks that arrive while webViewLayout is null,
        // returning false or null where a result is required.
        if (webViewLayout == null) {
            return;
        }
        webViewLayout.onProgressChanged(view, newProgress);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedRequestError(WebView view, WebResourceRequest request, WebResourceError error){
        if (webViewLayout == null) {
            return;
        }
        webViewLayout.onReceivedRequestError(view, request, error);
    }

    @Override
    public void onShareMiniProgram(Activity activity, ShareMiniProgramInfo shareMiniProgramInfo, String clubToken) {
        ShareHelper.shareMiniProgram(activity, getWebViewLayout().getWebView(), shareMiniProgramInfo, appId, clubToken, webOptions);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (webViewLayout == null) {
            return;
        }
        webViewLayout.onPageFinished(view, url);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (webViewLayout == null) {
            return;
        }
        // The web view's title callback drives the layout's commit-visible handler.
        webViewLayout.onPageCommitVisible(view, title);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (webViewLayout == null) {
            return;
        }
        webViewLayout.onPageStarted(view, url, favicon);
    }

    @Override
    public void openFileChooserAcceptType(ValueCallback valueCallback, String acceptType) {
        if (webViewLayout == null) {
            return;
        }
        // Routed to the layout's onFileChooserCapture, while openFileChooserDefault below uses its
        // onFileChooser.
        webViewLayout.onFileChooserCapture(valueCallback, acceptType);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (webViewLayout == null) {
            return null;
        }
        return webViewLayout.shouldInterceptRequest(view, request);
    }

    @Override
    public void openFileChooserDefault(ValueCallback valueCallback) {
        if (webViewLayout == null) {
            return;
        }
        webViewLayout.onFileChooser(valueCallback);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (webViewLayout == null) {
            return false;
        }
        return webViewLayout.shouldOverrideUrl(view, url);
    }

    @Override
    public boolean onShowFileChooser(
        WebView webView,
        ValueCallback<Uri[]> filePathCallback,
        WebChromeClient.FileChooserParams fileChooserParams
    ) {
        if (webViewLayout == null) {
            return false;
        }
        return webViewLayout.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    @Override
    public WebResourceResponse shouldInterceptUrlRequest(WebView view, String url) {
        if (webViewLayout == null) {
            return null;
        }
        return webViewLayout.shouldInterceptUrl(view, url);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (webViewLayout == null) {
            return false;
        }
        return webViewLayout.onConsoleMessage(consoleMessage);
    }

    /**
     * A pending multi-file callback is handled first, and the single-file callback is used only
     * when none is pending. Results are also passed to webExtension, except one for the file
     * chooser's request code that arrives with no callback pending.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("XBQ -> WebBrowser: requestCode: "+requestCode+",resultCode: "+resultCode);
        // Only results for the chooser request code touch the file callbacks; every other code
        // goes straight to webExtension.
        if (requestCode == this.requestCode) {
            if (fileCallback == null && multiFileCallback == null) {
                return;
            }
            // Example: a cancelled pick or missing data yields null, which the single-file
            // callback receives to end its request.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null
                    : data.getData();
            if (multiFileCallback != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (fileCallback != null) {
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            }
        }
        if (webExtension != null) {
            Logger.debug("XBQ -> onWebActivityResult");
            webExtension.onWebActivityResult(getActivity(), webViewLayout.getWebView(), requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.debug("onCreate");
        super.onCreate(savedInstanceState);
        // The tag set here is removed in onDestroy using the same activity.
        ActivityTagRegistry.getInstance().setTag(getActivity(), "");
        loadArguments(getArguments());
        // Paired with removeListener in onDestroy; onLogin and onLogout reach the layout through
        // this registration.
        ClubAuthManager.getInstance().addListener(this);
        if (webOptions != null) {
            // appId is filled from the options' share text and passed to both share helpers.
            appId = webOptions.getShareText();
            webExtension = webOptions.getLifecycleListener();
        }
        firstLoad = true;
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        final View inflateView = inflater.inflate(R.layout.fragment_hj_web_browser, null);
        this.container = (RelativeLayout) inflateView.findViewById(R.id.fragment_view);
        // The layout is built with eventKey, which onCreate has already loaded from the arguments.
        webViewLayout = new HJWebViewLayout(getActivity(), eventKey);
        webViewLayout.setFragment(this);

        this.container.addView(webViewLayout);

        // Makes this fragment receive the web view's callbacks, which the forwarders above pass on
        // to the layout.
        webViewLayout.getWebView().setJSWebSettingsCallback(this);

        // The page starts loading before creationListener, webExtension and the client callback
        // are attached.
        webViewLayout.loadPage(url, jsEventListener);

        // setCreationListener must be called before the view is created for the listener to be
        // notified.
        if (creationListener != null) {
            creationListener.onCreated(this);
        }

        if (webExtension != null) {
            webExtension.onWebCreate(getActivity(), getWebViewLayout().getWebView());
        }

        setupWebViewClient();

        // Share listeners are keyed by activity and removed under the same key in onDestroy.
        ShareManager.getInstance().putShareListener(getActivity(), this);
        ShareManager.getInstance().putMiniProgramListener(getActivity(), this);
        // Registers for the close-window event handled by onEvent.
        WebEventDispatcher.getInstance().setListener(this);
        return inflateView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("onDestroy");
        // The extension sees the web view before release tears it down.
        if (webExtension != null && webViewLayout != null) {
            Logger.debug("KKK onWebDestroy");
            webExtension.onWebDestroy(getActivity(), webViewLayout.getWebView());
        }
        if (webViewLayout != null) {
            if (webViewLayout.getWebView() != null) {
                // Paths are keyed by the web view's hash code as text.
                X5WebViewUtils.removePathByContainer(String.valueOf(webViewLayout.getWebView().hashCode()));
            }
            webViewLayout.release();
        }
        ActivityTagRegistry.getInstance().removeTag(getActivity());
        WebEventDispatcher.getInstance().clearListener(this);
        ClubAuthManager.getInstance().removeListener(this);
        com.quavivik.share.ShareHelper.getInstance(getActivity()).reset();
        ShareManager.getInstance().removeShareListener(getActivity());
        ShareManager.getInstance().removeMiniProgramListener(getActivity());
        ShareManager.getInstance().removeShareTag(getActivity());
        // The session is reported before it is cleared.
        BISessionHolder.getInstance().reportSession(getActivity());
        BISessionHolder.getInstance().clearSession();
    }

    @Override
    public void onHideCustomView() {
        if (webViewLayout != null) {
            webViewLayout.exitFullscreen();
        }
    }

    @Override
    public boolean onJsTimeout() {
        return false;
    }

    @Override
    public void onLogin() {
        if (webViewLayout != null){
            webViewLayout.onLogin();
        }
    }

    @Override
    public void onLogout() {
        if (webViewLayout != null){
            webViewLayout.onLogout();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webExtension != null) {
            // onPause, onResume, onSaveInstanceState and onStop read the layout without a null
            // check, so they rely on onCreateView having run.
            webExtension.onWebPause(getActivity(), getWebViewLayout().getWebView());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webExtension != null) {
            webExtension.onWebResume(getActivity(), getWebViewLayout().getWebView());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webExtension != null) {
            webExtension.onSaveInstanceState(getActivity(), getWebViewLayout().getWebView(), outState);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (webExtension != null) {
            webExtension.onWebStop(getActivity(), getWebViewLayout().getWebView());
        }
    }

    @Override
    public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
        if (webViewLayout == null) {
            return;
        }
        webViewLayout.openFileChooser(uploadMsg, acceptType, capture);
    }

    @Override
    public void onShare(Activity mContext, ShareInfo shareInfo, String clubToken) {
        // Sharing uses the appId and options read in onCreate.
        ShareHelper.shareWebInfo(mContext, getWebViewLayout().getWebView(), shareInfo, appId, clubToken, webOptions);
    }

    public void clearPageListener() {
        if (webViewLayout == null) {
            return;
        }
        // Passing null to goBack is how the back listener set by setPageListener is cleared.
        webViewLayout.goBack(null);
    }

    public void setPageListener(HJWebViewLayout.BackAdapter listener) {
        if (webViewLayout == null) {
            return;
        }
        webViewLayout.goBack(listener);
    }

    public HJWebViewLayout getWebViewLayout() {
        return webViewLayout;
    }

    @Override
    public void onEvent() {
        // 网页侧请求关闭窗口时结束所在的 Activity
        Logger.debug("KKK onNeedCloseWindow");
        // Null while detached, in which case the close request is ignored.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        if (webViewLayout != null) {
            // Custom views go to the layout, and onHideCustomView ends them with exitFullscreen.
            webViewLayout.onShowCustomView(view, customViewCallback);
        }
    }

    /**
     * Notified from onCreateView once the page load has started.
     */
    public interface CreationListener {
        void onCreated(BrowserFragment fragment);
    }
}
