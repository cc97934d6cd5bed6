/*
 * Hosts a Cordova web view that loads the URL passed under LOAD_URL and manages its loading,
 * timeout and failure screens. Each page start resets the failure and timeout flags, shows the
 * loading animation and posts a ten-second check. onPageFinished cancels that check and uses the
 * flags set by the check or by the error callbacks. It then shows either the page or a failure
 * view whose reload button retries the load. Link clicks on two league prefixes are rewritten to a
 * replacement address before Cordova and the overridable overrideUrlLoading see them. Subclasses
 * customise behaviour through empty hook methods and extra supported URL prefixes.
 */
package com.quavivik.coolbar.webview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quavivik.coolbar.R;
import com.quavivik.coolbar.utils.BBSUtil;
import com.quavivik.coolbar.utils.DeviceUtils;
import com.quavivik.coolbar.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import common.ActivityUtil;
import common.LoadingAnimView;
import common.UserSession;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

/**
 * cordova的封装activity
 * 
 */
public class BaseCodovaActivity extends CordovaActivity implements OnClickListener, BaseCodavaListener {
    private static final String TAG = "BaseCodovaActivity";
    /**
     * Intent extra key read in onCreate; an empty or absent value leaves the page unloaded.
     */
    public static final String LOAD_URL = "load_url";

    /**
     * 支持的域名链接
     */
    protected String[] mSupportUrls;

    /**
     * Milliseconds between a page start and the timeout check, here 10000.
     */
    private static final int LOADWEBTIMEOUT = 10 * 1000;

    /**
     * 顶部按钮
     */
    protected Button mBackBt;
    /**
     * 刷新按钮
     */
    protected Button mReloadButton;

    /**
     * 空白提示界面
     */
    protected LinearLayout mLoadDataFailedView;
    /**
     * 页面
     */
    public CordovaWebView mWebView;

    /**
     * Address loaded by loadWebContent(Boolean), both at creation and from the reload button.
     */
    public String mWebAddress;

    protected boolean mIsForward;

    /**
     * 进度条
     */
    protected ProgressBar mWebViewProgressBar;

    /**
     * 动画
     */
    protected LoadingAnimView mLoadingAnim;

    /**
     * Set by checkWebTimeOut and read in onPageFinished; cleared on each page start and on reload.
     */
    protected boolean mIsTimeOut;

    /**
     * Set by onLoadWebFailed; once it is set, onPageFinished keeps the failure view instead of
     * showing the page.
     */
    protected boolean mIsLoadFialed;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Loaded before initView and initWebView, which subclasses may override, so mSupportUrls
        // is already set when they run.
        mSupportUrls = getResources().getStringArray(R.array.base_codova_support_urls);
        mWebAddress = getIntent().getStringExtra(LOAD_URL);
        initView();
        initWebView();
        if (!TextUtils.isEmpty(mWebAddress)) {
            // Not a forced refresh, so the stored address is loaded with loadUrl.
            loadWebContent(Boolean.valueOf(false));
        }
    }

    /**
     * 初始化UI
     */
    protected void initView() {
        setContentView(R.layout.base_codova_activity);
        mBackBt = (Button) findViewById(R.id.base_codava_back);
        mReloadButton = (Button) findViewById(R.id.base_codava_reload_button);
        mWebView = (CordovaWebView) findViewById(R.id.base_codoca_webview);
        mLoadingAnim = (LoadingAnimView) findViewById(R.id.base_codoca_loading_anim);
        mWebViewProgressBar = (ProgressBar) findViewById(R.id.base_codava_webview_progressbar);
        mLoadDataFailedView = (LinearLayout) findViewById(R.id.page_not_found_linearlayout);
        mBackBt.setOnClickListener(this);
        mReloadButton.setOnClickListener(this);
    }

    /**
     * 超过指定时间仍未加载完成，停止加载并提示
     */
    private Runnable checkWebTimeOut = new Runnable() {
        @Override
        public void run() {
            LogUtils.v(TAG, "webview load time over. ");
            // Progress below 100 after ten seconds counts as a timeout; the flag lets
            // onPageFinished report a failure instead of showing the page.
            if (mWebView.getProgress() < 100) {
                LogUtils.e(TAG, "webview load time out. ");
                mIsTimeOut = true;
                mWebView.stopLoading();
                Toast.makeText(BaseCodovaActivity.this, R.string.base_codova_net_work_not_well, Toast.LENGTH_SHORT)
                        .show();
            } else {
                // The page had fully loaded, so only the loading animation is hidden.
                mLoadingAnim.setVisibility(View.GONE);
            }
        }
    };

    private WebSettings mWebSettings;

    /**
     * 配置WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView() {

        LogUtils.d(TAG, "token " + (UserSession.getToken(this) == null ? "null" : "present"));
        // With no token, or an empty one, every stored cookie is removed before any page loads.
        if (UserSession.getToken(this) == null || "".equals(UserSession.getToken(this))) {
            LogUtils.d(TAG, "token true");
            CookieManager.getInstance().removeAllCookie();
        }
        mWebSettings = mWebView.getSettings();
        String userAgent = mWebSettings.getUserAgentString();
        // The app prefix, system version and app version name are put in front of the default user
        // agent, which is kept at the end.
        userAgent = "HJApp/Android/" + DeviceUtils.getSystemVersion() + "/hjdict_st/" + DeviceUtils.getVersionName(this)
                + "/cordova/" + userAgent;
        LogUtils.d(TAG, "userAgent" + userAgent);
        mWebSettings.setUserAgentString(userAgent);
        mWebSettings.setJavaScriptEnabled(true);
        // Network images stay blocked until onPageFinished lifts the block, and no cache is used.
        mWebSettings.setBlockNetworkImage(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebView.setWebChromeClient(new CordovaChromeClient(this, mWebView) {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                mWebViewProgressBar.setProgress(progress);
                LogUtils.d(TAG, "progress = " + progress);
                // Example: progress 96 hides the bar, while 95 keeps it; onPageStarted shows it
                // again for the next page.
                if (progress > 95) {
                    mWebViewProgressBar.setVisibility(View.GONE);
                }
            }

            // 输出console 信息
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                // The super call still runs before the message is routed by level; returning true
                // marks the message as handled.
                super.onConsoleMessage(cm);
                switch (cm.messageLevel()) {
                case DEBUG:
                    LogUtils.d("webmessage", "onConsoleMessage : " + cm.message());
                    break;
                case LOG:
                    LogUtils.i("webmessage", "onConsoleMessage : " + cm.message());
                    break;
                case WARNING:
                    LogUtils.w("webmessage", "onConsoleMessage : " + cm.message());
                    break;
                case ERROR:
                    LogUtils.e("webmessage", "onConsoleMessage : " + cm.message());
                    break;
                default:
                    break;
                }

                return true;
            }
        });

        CordovaWebViewClient webViewClient = new CordovaWebViewClient(this, mWebView) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtils.d(TAG, " onPageStarted ");
                LogUtils.d(TAG, " onPageStarted url" + url);
                boolean result;
                // 处理一些特殊的情况
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    // Only below Honeycomb: if handleSpecialOverride claims the URL, the web view
                    // is paused and none of the loading state below is set up, so no timeout check
                    // is posted.
                    result = handleSpecialOverride(url);
                    if (result) {
                        mWebView.onPause();
                        return;
                    }
                }

                mIsLoadFialed = false;
                mIsTimeOut = false;
                // 设置其他相关属性
                mWebViewProgressBar.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                mLoadingAnim.setVisibility(View.VISIBLE);
                mLoadDataFailedView.setVisibility(View.GONE);

                // 10s后检测是否超时
                mWebView.postDelayed(checkWebTimeOut, LOADWEBTIMEOUT);
                // Subclass hook, called after the loading screen is shown.
                onLoadWebStart(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Lifts the image block set in initWebView once any page finishes.
                mWebSettings.setBlockNetworkImage(false);
                super.onPageFinished(view, url);
                // Cancels the pending timeout check so that it cannot fire for a page that has
                // already finished.
                mWebView.removeCallbacks(checkWebTimeOut);

                LogUtils.d(TAG, "onPageFinished  url =  " + url);
                // Failure takes priority over timeout: an error reported before the finish keeps
                // the failure view visible.
                if (mIsLoadFialed) {
                    showLoadDataFailed();
                    LogUtils.d(TAG, "onPageFinished  load fialed, return.");
                    return;
                }
                mLoadingAnim.setVisibility(View.GONE);
                // 超时就显示加载失败，这样用户点击能够重新加载
                if (mIsTimeOut) {
                    onLoadWebFailed(view, url, getString(R.string.base_codova_net_work_not_well));
                    return;
                }
                mWebView.setVisibility(View.VISIBLE);
                mLoadDataFailedView.setVisibility(View.GONE);
                mIsTimeOut = false;
                onLoadWebComplete(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d(TAG, "shouldOverrideUrlLoading url = " + url);
                String newUrl = url;
                // Each listed prefix that starts the URL turns it into the replacement form; the
                // second prefix is tested against the URL as already rewritten by the first.
                List<String> urlList = new ArrayList<String>();
                urlList.add(BBSUtil.LEAGUE_WEB_URL);
                urlList.add(BBSUtil.LEAGUE_OTHER_URL);
                for (String compareUrl : urlList) {
                    if (newUrl != null && newUrl.indexOf(compareUrl) == 0) {
                        newUrl = getStUrlFromUrl(newUrl, compareUrl);
                    }
                }
                // getStUrlFromUrl returns null when no digits follow the prefix, and the original
                // URL is then kept.
                if (newUrl == null) {
                    newUrl = url;
                }
                // The URL is handled if either Cordova or overrideUrlLoading handles it; otherwise a
                // rewritten URL is loaded here so the rewrite is kept.
                boolean handled = super.shouldOverrideUrlLoading(view, newUrl);
                if (overrideUrlLoading(view, newUrl) || handled) {
                    return true;
                }
                // Nobody handled the URL but it was rewritten, so the new address is loaded here;
                // returning false would let the web view load the original.
                if (!newUrl.equals(url)) {
                    view.loadUrl(newUrl);
                    return true;
                }
                return false;
            };

            /**
             * 网页加载失败时回调
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtils.e(TAG, "onReceivedError = " + description + " errorCode =  " + errorCode);
                // Sets the failure flag, which onPageFinished later honours.
                onLoadWebFailed(view, failingUrl, description);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                LogUtils.e(TAG, "onReceivedSslError = " + error.toString());
                // The load is cancelled on any SSL error and reported as a failure with no URL.
                handler.cancel();
                onLoadWebFailed(view, null, error.toString());
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
                LogUtils.e(TAG, "onReceivedHttpAuthRequest ...");
            }

        };
        mWebView.setWebViewClient(webViewClient);

    }

    private String getStUrlFromUrl(String url, String compareUrl) {
        // The prefix goes into the pattern followed by a digit group. Example: prefix P and URL
        // P123/x give group 2 equal to 123, so the result is LEAGUE_REPLACE_URL followed by /123.
        String regex = "(" + compareUrl + ")(\\d+)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        try {
            if (matcher.find() && matcher.groupCount() >= 2) {
                return BBSUtil.LEAGUE_REPLACE_URL + "/" + matcher.group(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void loadWebContent(Boolean forceRefresh) {
        // Uses the address from the launching intent.
        loadWebContent(mWebAddress, forceRefresh);
    }

    public void loadWebContent(String url, Boolean forceRefresh) {
        // An empty URL does nothing; with no network, the failure view and a toast are shown
        // without starting a load.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!BBSUtil.isNetworkAvailable(this)) {
            showLoadDataFailed();
            Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        mIsLoadFialed = false;
        // A forced refresh reloads whatever page the web view holds, and url matters only for the
        // emptiness check above.
        if (forceRefresh) {
            mWebView.reload();
        } else {
            mWebView.loadUrl(url);
        }
        LogUtils.d(TAG, "loadWebContent url = " + url);
    }

    public void setTitleText(String title) {
        mBackBt.setText(title);
    }

    /**
     * 是否支持的页面
     * 
     * @param url
     * @return
     */
    public boolean checkLinkType(String url) {
        String decodeUrl;
        try {
            // Matching tries both the raw and the decoded form, so a supported address that is
            // percent-encoded still counts.
            decodeUrl = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            decodeUrl = null;
        }
        boolean result = false;
        for (String supportUrl : mSupportUrls) {
            // Substring match: any supported entry found anywhere in the URL is enough.
            if (url.contains(supportUrl) || (decodeUrl != null && decodeUrl.contains(supportUrl))) {
                result = true;
                break;
            }
        }
        return result;
    }

    private void showLoadDataFailed() {
        mLoadingAnim.setVisibility(View.GONE);
        mWebView.setVisibility(View.GONE);
        mLoadDataFailedView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lifecycle calls are forwarded to the Cordova web view and to BBSUtil; onResume mirrors
        // this.
        mWebView.handlePause(false);
        BBSUtil.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.handleResume(true, true);
        BBSUtil.onResume(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mWebView.handleResume(true, true);
        mWebView.handleDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.base_codava_back) {
            finish();
            // finish is followed by ActivityUtil.finishActivity with this activity, the same as in
            // onBackPressed.
            ActivityUtil.finishActivity(BaseCodovaActivity.this);
        } else if (view.getId() == R.id.base_codava_reload_button) {
            // Clears the timeout flag and hides both views before retrying the original address;
            // onPageStarted then shows the loading animation.
            mIsTimeOut = false;
            mLoadDataFailedView.setVisibility(View.GONE);
            mWebView.setVisibility(View.GONE);
            loadWebContent(Boolean.valueOf(false));
        }
    }

    /**
     * 重写这个方法，跳去其他页面
     * 
     * @param view
     * @param url
     * @return
     */
    @Override
    public boolean overrideUrlLoading(WebView view, String url) {
        // The default handles nothing, leaving the decision to Cordova and to the rewrite in
        // shouldOverrideUrlLoading.
        return false;
    }

    /**
     * 增加支持的url域名
     * 
     * @param newUrls
     */
    protected void addSupportUrls(String[] newUrls) {
        if (newUrls == null || newUrls.length <= 0) {
            return;
        }
        // New entries come first. Example: new {a} and existing {x, y} give {a, x, y}; null or
        // empty input leaves the array unchanged.
        String[] newSupportUrls = new String[newUrls.length + mSupportUrls.length];
        for (int i = 0; i < newSupportUrls.length; i++) {
            if (i < newUrls.length) {
                newSupportUrls[i] = newUrls[i];
            } else {
                newSupportUrls[i] = mSupportUrls[i - newUrls.length];
            }
        }
        mSupportUrls = newSupportUrls;
    }

    /**
     * Empty hooks for subclasses: the start hook runs from onPageStarted, and the complete hook
     * runs from a successful onPageFinished.
     */
    @Override
    public void onLoadWebStart(WebView webView, String url) {
    }

    @Override
    public void onLoadWebComplete(WebView webView, String url) {
    }

    @Override
    public void onLoadWebFailed(WebView webView, String url, String errorInfo) {
        LogUtils.e(TAG, "onLoadWebFailed ...");
        // Setting the flag lets a later onPageFinished keep this failure view.
        mIsLoadFialed = true;
        showLoadDataFailed();
    }

    public boolean handleSpecialOverride(String url) {
        // Checked only below Honeycomb in onPageStarted; returning true pauses the web view and
        // skips the loading state.
        return false;
    }

    /**
     * 后退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.d(TAG, "--test--base_codava_back onKeyDown");
        // Back steps through the web history while there is any; otherwise the default handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Closes directly without going through the web history; ActivityUtil is also given the
        // activity.
        finish();
        ActivityUtil.finishActivity(BaseCodovaActivity.this);
    };

}
