/*
 * Hosts a web forum inside a WebView tab and keeps the native title bar, the bottom tab bar and an
 * unread badge in step with the page being shown. onCreateView calls init to build the
 * extra-header map and the toolbar listeners, then loads the start page, passing through the token
 * URL when the user is logged in. Each finished page calls the page's appGetPageTitle script,
 * which is expected to answer through the HJApp bridge. HJApp stores a title in mTitleStr and
 * posts to mHandler, and renderActionIcon then picks buttons by matching that title against string
 * resources. Load progress and errors go from the WebView clients through LoadingHandler to
 * onLoad, which drives the loading or retry overlay.
 */
package com.quavivik.dict.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.dict.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import com.quavivik.browser.account.AccountManager;
import o.AppContext;
import com.quavivik.framework.fragment.BaseFragment;
import com.quavivik.hjwordbookuikit.dialog.DialogManager;
import o.EventTracker;
import o.EventType;
import com.quavivik.msgbox.ui.utils.MessageUtils;
import com.quavivik.common.util.NetworkUtil;
import o.LogUtil;
import androidx.annotation.Nullable;
import o.PixelUtil;
import o.ShareUtil;
import o.StringResUtil;
import app.AppManager;
import o.UrlConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新联盟页面
 */
public class TabFragment4League extends BaseFragment {

    /**
     * Request code used by every openFileChooser overload; onActivityResult does not check it and
     * relies only on mUploadMessage being non-null.
     */
    private final static int FILECHOOSER_RESULTCODE = 1; // 表单的结果回调

    private final HJApp mHjApp = new HJApp();
    private final AccountManager mAm = AccountManager.getInstance();
    private final Resources mResources = AppContext.sContext.getResources();
    private final CookieManager mCookieManager = CookieManager.getInstance();
    /**
     * While true, onCreateView loads the start URL rather than mPreviousUrl; the first
     * renderActionIcon call clears it.
     */
    private boolean mIsFirstTime = true; // 是否第1次加载
    /**
     * Last finished page URL, set in onPageFinished; onResume, isNeedHideTabBar, mGoHome and the
     * title callback all test substrings of it.
     */
    private String mPreviousUrl = UrlConstants.HOME_URL;
    private String mPreviousCookie = "";
    /**
     * Token in use at the last start-page load; "" stands for no token or logged out, and a
     * mismatch with the current token forces a reload of the start URL.
     */
    private String mPreviousToken = "";
    /**
     * Pending upload callback from the page's file input; it is set by openFileChooser and
     * consumed exactly once in onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Set by an error message and cleared whenever a resource loads; while set, progress 100
     * leaves the error overlay and its retry listener in place.
     */
    private boolean mLoadError = false;
    /**
     * When false, the next onPageFinished skips the login title and sets this back to true;
     * changeToFront and removeCookie reset it.
     */
    private boolean mShowLoginTitle = false;

    private RelativeLayout mLeftButton;
    private ImageView mLeftButtonImg;
    /**
     * Static so the static showImageTips and setImageIconVisibility can reach the badge from the
     * most recently created view.
     */
    private static ImageView sImageTips;
    private RelativeLayout mRightButton;
    private ImageView mRightButtonImg;
    private TextView mRightButtonTxt;
    private TextView mBbsTitle;
    private RelativeLayout mLoading;
    private ImageView mLoadingImage;
    private WebView mWebView;
    private int mTouchStartX = -1;
    private int mTouchStartY = -1;
    private String mTitleStr = "";
    /**
     * True only after the group title has been rendered; showImageTips shows the badge only while
     * this holds.
     */
    private static boolean sToShowIcon = true;
    /**
     * Remembers a show request that arrived before any view existed; onCreateView consumes it and
     * resets it to false.
     */
    public static boolean sForcedToShowNextTime = false;
    /**
     * Extra request headers sent with each loadUrl; it stays null until init runs.
     */
    private Map<String, String> mMap = null;
    private View.OnClickListener mOpenMyInbox;
    private View.OnClickListener mOpenPostTopic;
    private View.OnClickListener mSubmitNewTopic;
    private View.OnClickListener mGoHome;
    private View.OnClickListener mShare;

    private String mShareTitle;
    private String mShareDesc;
    private String mShareImgUrl;
    private String mShareLinkUrl;

    /**
     * With no badge view yet, a show request is queued through sForcedToShowNextTime and a hide
     * request is dropped; otherwise the badge becomes visible only when both isShow and
     * sToShowIcon are true.
     */
    public static synchronized void showImageTips(boolean isShow) {

        if (null == sImageTips) {
            if (isShow) {
                sForcedToShowNextTime = true;
            }
            return;
        }

        if (isShow && sToShowIcon) {
            sImageTips.setVisibility(View.VISIBLE);
        } else {
            sImageTips.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Messages carry no data; renderActionIcon reads mTitleStr when the message is handled, so the
     * latest title written wins.
     */
    private final Handler mHandler = new RenderActionHandler(this);

    /**
     * Holds the fragment weakly so a queued message does not keep a destroyed fragment alive; the
     * message is dropped if the fragment is gone.
     */
    static class RenderActionHandler extends Handler {

        private WeakReference<TabFragment4League> ref;

        public RenderActionHandler(TabFragment4League aTab4Frg) {
            ref = new WeakReference<TabFragment4League>(aTab4Frg);
        }

        @Override
        public void handleMessage(Message aMsg) {

            TabFragment4League tab4Frg = ref.get();
            if (null != tab4Frg) {
                tab4Frg.renderActionIcon(aMsg);
            }
        }

    }

    /**
     * 页面初始化
     */
    private void init() {
        // Extends the WebView's default agent; the result is sent as the HJUserAgent header and
        // also set as the WebView agent in onCreateView.
        String ua = AppManager.buildUserAgent(getActivity(), "1.0",
                "com.quavivik.dict", mWebView.getSettings().getUserAgentString());

        // extra request headers
        mMap = new HashMap<String, String>();
        mMap.put("HJUserAgent", ua);

        // onClickListener
        mOpenMyInbox = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	 if(!NetworkUtil.isNetworkAvailable(getActivity())){
             		MessageUtils.showToast(getActivity(), getResources().getString(R.string.no_internet));
             		return;
             	}
                 EventTracker.track(getActivity(), EventType.SOCIETY_MESSAGE, null);
                 mWebView.loadUrl(UrlConstants.MESSAGE_URL, mMap);
                 mTitleStr = getResources().getString(R.string.my_message);
                 Message msg = mHandler.obtainMessage();
                 mHandler.sendMessage(msg);
            	
            }
        };

        mOpenPostTopic = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Calls a function defined by the current page; the title is set locally so the
                // compose layout shows at once.
                mWebView.loadUrl("javascript:appOpenPostTopic()", mMap);
                mTitleStr = getResources().getString(R.string.post_letter);
                Message msg = mHandler.obtainMessage();
                mHandler.sendMessage(msg);
            }
        };

        mGoHome = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With history and a last URL on the pass host, goBack is issued here and again in
                // the else branch below unless the URL also contains /addTopic/.
                if (mWebView.canGoBack()) {

                    if (mPreviousUrl.indexOf("pass.portal.example") >= 0) {
                        mWebView.goBack();
                    }

                    // Compose pages jump straight to the home URL and restore the tab bar instead
                    // of stepping back through history.
                    if (mPreviousUrl.indexOf("/addTopic/") >= 0) {
                        mWebView.loadUrl(UrlConstants.HOME_URL, mMap);
                        showBottomTab(true);
                    } else {
                        mWebView.goBack();
                    }
                } else {
                    // No history to go back to, so only the bottom tab bar is restored.
                    showBottomTab(true);
                }
            }
        };

        mShare = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	if(!NetworkUtil.isNetworkAvailable(getActivity())){
            		MessageUtils.showToast(getActivity(), getResources().getString(R.string.no_internet));
            		return;
            	}
                // The page is expected to reply through HJApp.clickShareOnWap; the button stays
                // disabled against repeat taps until onResume enables it again.
                mWebView.loadUrl("javascript:appGetShareMessage()", mMap);
                mRightButton.setEnabled(false);
            }
        };

        mSubmitNewTopic = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	if(!NetworkUtil.isNetworkAvailable(getActivity())){
            		MessageUtils.showToast(getActivity(), getResources().getString(R.string.no_internet));
            		return;
            	}
                // Submission is left to the page's script; its outcome comes back through
                // HJApp.postTopicCallback.
                mWebView.loadUrl("javascript:appSubmitPostTopic()", mMap);
            }
        };
    }

    /**
     * 加载页面
     */
    private void onLoad(Message msg) {
        // what 0 is progress and what 1 is an error. For example, progress 40 with the overlay
        // GONE shows the spinner, and progress 100 with no error hides it.
        if (msg.what == 0) {
            int f = msg.getData().getInt("progress");
            int currVis = mLoading.getVisibility();
            if (f < 100) {
                if (currVis == View.GONE) {
                    mLoading.setVisibility(View.VISIBLE);
                    mLoadingImage.setImageResource(R.drawable.league_loading);
                    mLoading.setOnClickListener(null);
                    mLoadingImage.setOnClickListener(null);
                }
            } else {
                if (!mLoadError) {
                    mLoading.setVisibility(View.GONE);
                }
            }

            // Drops listeners left from an earlier error, so taps on the spinner overlay do not
            // reload the page.
            if (!mLoadError) {
                mLoading.setOnClickListener(null);
                mLoadingImage.setOnClickListener(null);
            }

        }
        // 如果有错误的话
        if (msg.what == 1) {
            // The flag keeps a later progress 100 from hiding the error image; a tap swaps the
            // spinner back and reloads the page.
            mLoadError = true;
            mLoading.setVisibility(View.VISIBLE);
            mLoadingImage.setImageResource(R.drawable.league_loading_error);

            // 如果加载出错点击后重新刷新webview
            View.OnClickListener clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mLoadingImage.setImageResource(R.drawable.league_loading);
                    mWebView.reload();
                }
            };
            mLoading.setOnClickListener(clickListener);
            mLoadingImage.setOnClickListener(clickListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with no parent, so the root's layout params from XML are not applied.
        View ret = inflater.inflate(R.layout.tab_frg4_league, null);

        // 加载webview控件
        mWebView = (WebView) ret.findViewById(R.id.bbs_webview);
        init();

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString(mMap.get("HJUserAgent"));
        webSettings.setDomStorageEnabled(true);


        mBbsTitle = (TextView) ret.findViewById(R.id.bbs_title);

        // 左按钮
        mLeftButton = (RelativeLayout) ret.findViewById(R.id.bbs_mail);
        mLeftButtonImg = (ImageView) ret.findViewById(R.id.bbs_mail_img);
        // Reassigned on each view creation, so the static helpers always target the newest badge.
        sImageTips = (ImageView) ret.findViewById(R.id.imgTips);
        if (sForcedToShowNextTime) {
            sImageTips.setVisibility(View.VISIBLE);
            sForcedToShowNextTime = false;
        }

        // 右按钮
        mRightButton = (RelativeLayout) ret.findViewById(R.id.bbs_edit);
        mRightButtonImg = (ImageView) ret.findViewById(R.id.bbs_edit_img);
        mRightButtonTxt = (TextView) ret.findViewById(R.id.bbs_submit);

        // loading
        mLoading = (RelativeLayout) ret.findViewById(R.id.bbs_loading);
        mLoadingImage = (ImageView) ret.findViewById(R.id.bbs_loading_img);

        // Example: logged in with token T gives PASS_URL + "?token=T&url=" + HOME_URL, where the
        // home URL is appended without encoding; logged out gives HOME_URL alone.
        String url = UrlConstants.HOME_URL;
        StringBuilder urlSB = new StringBuilder();

        if (mAm.isLogin()) {
            urlSB.append(UrlConstants.PASS_URL).append("?token=").append(mAm.getToken()).append("&url=");
        }
        urlSB.append(url);

        // A null token is turned into "" so the equals test against mPreviousToken below cannot
        // throw.
        String curToken;
        if (null == mAm.getToken()) {
            curToken = "";
        } else {
            curToken = mAm.getToken();
        }
        // The start URL is loaded on first creation or after a login change; a recreated view
        // otherwise returns to the last finished page.
        if (mIsFirstTime || !mPreviousToken.equals(curToken)) {
            mWebView.loadUrl(urlSB.toString(), mMap);
        } else {
            mWebView.loadUrl(mPreviousUrl, mMap);
        }

        mPreviousToken = curToken;

        // set HJApp js interface
        mWebView.addJavascriptInterface(mHjApp, "HJApp");

        // Both clients below post to this handler, so onLoad always runs on the main thread.
        final Handler loadingHandler = new LoadingHandler(this);
        // set webview client
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // Any resource load clears the error flag, letting the next progress 100 hide the
                // overlay.
                mLoadError = false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                try {
                    // http(s) URLs are reloaded here so mMap's headers go with them; other schemes
                    // go to an ACTION_VIEW intent, and failures such as no matching app are only
                    // logged. Returning true in every case stops WebView from loading the URL
                    // itself.
                    if (PixelUtil.isHttpUrl(url)) {
                        // Following the logout link clears the stored token, so the next token
                        // comparison reloads the start URL.
                        if (url.contains("pass.portal.example/m/logout.aspx")) {
                            mPreviousToken = "";
                        }

                        view.loadUrl(url, mMap);
                    } else {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    LogUtil.e("", "", e);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                // Stops here once the fragment is detached, because getResources below needs an
                // attached fragment.
                if (!isAdded()) {
                    return;
                }
                // 获得前一个界面的Cookie
                mPreviousCookie = mCookieManager.getCookie(url);

                mPreviousUrl = url;
                // Asks the page for its title; the answer arrives asynchronously in
                // HJApp.getPageTitleCallback.
                mWebView.loadUrl("javascript:appGetPageTitle()", mMap);

                // The first finished page after a reset only re-arms the flag, so it does not show
                // the login title even on the pass host.
                if (mShowLoginTitle) {
                    if (mPreviousUrl.indexOf("pass.portal.example") >= 0) {
                        mTitleStr = getResources().getString(R.string.user_login);
                        Message msg = mHandler.obtainMessage();
                        mHandler.sendMessage(msg);
                    }
                } else {
                    mShowLoginTitle = true;
                }

                super.onPageFinished(view, url);

            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                super.onReceivedError(view, errorCode, description, failingUrl);

                // Posts what 1 so onLoad shows the error image with its tap-to-reload listener.
                Message msg = loadingHandler.obtainMessage(1);
                loadingHandler.sendMessage(msg);
            }

        };

        // set webchrome client
        WebChromeClient webChromeClient = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Forwards each progress value, 0 to 100, under the "progress" key that onLoad
                // reads.
                Message msg = loadingHandler.obtainMessage(0);
                Bundle data = new Bundle();
                data.putInt("progress", newProgress);
                msg.setData(data);
                loadingHandler.sendMessage(msg);
            }

            // These three overloads carry no @Override; each stores the callback and starts a
            // chooser, and only the acceptType-only form allows any file type, while acceptType
            // and capture are otherwise ignored.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                // The activity starts the request, so this fragment's onActivityResult runs only
                // if the host activity passes the result on.
                getActivity().startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                getActivity().startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                getActivity().startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

            }

            // Page alerts become toasts and are confirmed at once, so the page's script is not
            // left waiting.
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                MessageUtils.showToast(getActivity(), message);

                result.confirm();
                return true;
            }

            // OK confirms only while the network is connected; otherwise it shows a toast and
            // cancels. Returning true tells WebView that this dialog answers the result.
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

                DialogManager.getInstance().createBuilder(getActivity()).create().setMessage(message)
                        .setPositiveButton(StringResUtil.getString(R.string.confirm), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                if (!NetworkUtil.isNetworkConnected(getActivity())) {
                                    MessageUtils.showToast(getActivity(),
                                            StringResUtil.getString(R.string.league_noInternet));
                                    result.cancel();
                                } else {
                                    result.confirm();
                                }

                            }
                        }).setNegativeButton(StringResUtil.getString(R.string.cancel), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                result.cancel();
                            }
                        }).show();

                return true;
            }

        };

        mWebView.setWebChromeClient(webChromeClient);
        mWebView.setWebViewClient(webViewClient);
        return ret;
    }

    @Override
    public void onResume() {
        // Re-enables the share button that mShare disables.
        mRightButton.setEnabled(true);
        // Topic pages keep the bottom tab bar hidden when the tab returns.
        if (mPreviousUrl.indexOf("portal.example/st/topic/") != -1) {
            showBottomTab(false);
        }

        if (null != mWebView) {
            mWebView.onResume();
        }

        super.onResume();
    }

    // module switch to front
    public void changeToFront() {

        // Unlike onCreateView this ignores mIsFirstTime, so the start URL is reloaded only when
        // the token differs from the stored one.
        mShowLoginTitle = false;

        StringBuilder url = new StringBuilder();
        if (mAm.isLogin()) {
            url.append(UrlConstants.PASS_URL).append("?token=").append(mAm.getToken()).append("&url=");
        }
        url.append(UrlConstants.HOME_URL);

        String curToken;
        if (null == mAm.getToken()) {
            curToken = "";
        } else {
            curToken = mAm.getToken();
        }

        if (!mPreviousToken.equals(curToken)) {
            mWebView.loadUrl(url.toString(), mMap);
            mPreviousToken = curToken;
        }
    }

    /**
     * Uses the same topic-path test as onResume.
     */
    public boolean isNeedHideTabBar() {
        if (mPreviousUrl.indexOf("portal.example/st/topic/") != -1) {
            return true;
        }

        return false;
    }

    // module switch to back
    public void changeToBack() {
        showBottomTab(true);
    }

    @Override
    public void onPause() {
        // Restores the tab bar so other tabs do not inherit a hidden bar.
        showBottomTab(true);

        if (null != mWebView) {
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // With no pending page callback there is nothing to answer; a cancel or an empty result
        // still delivers null, and clearing the field makes each callback fire once.
        if (null == mUploadMessage)
            return;
        Uri result = null;
        if (intent != null && resultCode == Activity.RESULT_OK) {
            result = intent.getData();
        }
        mUploadMessage.onReceiveValue(result);
        mUploadMessage = null;
    }

    /* 加载页面 */
    public void loadUrl(String url) {
        if (null != mWebView) {
            mWebView.loadUrl(url, mMap);
        }
    }

    /**
     * Methods the page's script calls by name; every method except clickShareOnWap ends by posting
     * to mHandler so renderActionIcon runs on the UI thread.
     */
    public final class HJApp {

        @JavascriptInterface
        public void clickShareOnWap(String aShareInfo) {

            // All four keys must be present; getString throws on a missing key, and the catch
            // clears the share fields without sharing.
            if (null != aShareInfo && !TextUtils.isEmpty(aShareInfo)) {
                try {
                    JSONObject jsonObj = new JSONObject(aShareInfo);
                    mShareTitle = jsonObj.getString("shareTitle");
                    mShareDesc = jsonObj.getString("shareDesc");
                    mShareImgUrl = jsonObj.getString("sharePic");
                    mShareLinkUrl = jsonObj.getString("shareLink");
                    ShareUtil.share(getActivity(), mShareTitle, mShareDesc, mShareImgUrl, mShareLinkUrl);
                } catch (JSONException e) {
                    LogUtil.e("", "", e);
                    mShareTitle = null;
                    mShareDesc = null;
                    mShareImgUrl = null;
                    mShareLinkUrl = null;
                }
            }

        }

        @JavascriptInterface
        public void getPageTitleCallback(String jsonStr) {

            if (jsonStr == null) {
                return;
            }

            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                // An empty title leaves mTitleStr "" and still renders. The mine title is renamed
                // to my_message, an #addPostTopic URL whose cookie holds hj_token becomes
                // post_letter, and the pass host check runs last, so it wins: a pass-host URL
                // ending in #addPostTopic shows user_login.
                mTitleStr = "";
                if (!TextUtils.isEmpty(jsonObj.getString("title"))) {
                    mTitleStr = jsonObj.getString("title");
                    if (getResources().getString(R.string.mine).equals(mTitleStr)) {
                        mTitleStr = getResources().getString(R.string.my_message);
                    }

                    if (mPreviousUrl.endsWith("#addPostTopic") && mPreviousCookie != null
                            && mPreviousCookie.indexOf("hj_token=") != -1) {
                        mTitleStr = getResources().getString(R.string.post_letter);
                    }

                    if (mPreviousUrl.indexOf("pass.portal.example") >= 0) {
                        mTitleStr = getResources().getString(R.string.user_login);
                    }

                }
                Message msg = mHandler.obtainMessage();
                mHandler.sendMessage(msg);

            } catch (JSONException e) {
                LogUtil.e("", "", e);
                // On a parse failure no render is posted, so the bar keeps its previous layout.
                mTitleStr = null;
            }

        }

        /**
         * 发帖的结果
         */
        @JavascriptInterface
        public void postTopicCallback(String jsonStr) {
            LogUtil.d("jsonStr", jsonStr);
            LogUtil.d("post", getResources().getString(R.string.publish));
            if (TextUtils.isEmpty(jsonStr)) {
                return;
            }

            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                // An error of "0" tracks a success; any other non-empty value is toasted and
                // tracked as a failure with its return code; an empty string does nothing.
                String error = (String) jsonObj.get("error");
                HashMap<String, String> args = new HashMap<String, String>();
                if (null != error && "0".equals(error)) {
                    args.put("result", getResources().getString(R.string.post_success));
                    EventTracker.track(getActivity(), EventType.SOCIETY_POST_RESULT, args);
                } else if (null != error && !"".equals(error) && !"0".equals(error)) {
                    MessageUtils.showToast(getActivity(), jsonObj.getString("error"));

                    args.put("result", getResources().getString(R.string.post_fail));
                    args.put("returncode", String.valueOf(error));
                    EventTracker.track(getActivity(), EventType.SOCIETY_POST_RESULT, args);
                }
            } catch (JSONException e) {
                LogUtil.e("", "", e);
            }

        }

        /**
         * 编辑按钮
         */
        @JavascriptInterface
        public void clickEditTopic() {
            LogUtil.d("clickEditTopic", "clickEditTopic");
            // Sets the edit title so renderActionIcon switches to the submit-text layout.
            mTitleStr = getResources().getString(R.string.letter_modify);
            Message msg = mHandler.obtainMessage();
            mHandler.sendMessage(msg);

        }

    }

    /**
     * Same weak-reference pattern as RenderActionHandler, routing messages to onLoad.
     */
    static class LoadingHandler extends Handler {

        private WeakReference<TabFragment4League> ref;

        public LoadingHandler(TabFragment4League aTab4Frg) {
            ref = new WeakReference<TabFragment4League>(aTab4Frg);
        }

        @Override
        public void handleMessage(Message msg) {

            TabFragment4League tab4Frg = ref.get();
            if (null != tab4Frg) {
                tab4Frg.onLoad(msg);
            }

        }

    }

    /**
     * Not an override, so the host must call it. Back on any page other than home (compared
     * ignoring case) loads home, shows the tab bar and consumes the key; a null current URL counts
     * as not home.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (null == mWebView) {
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK && !UrlConstants.HOME_URL.equalsIgnoreCase(mWebView.getUrl())) {
            mWebView.loadUrl(UrlConstants.HOME_URL, mMap);
            showBottomTab(true);
            return true;
        }
        return false;
    }

    private void renderActionIcon(Message msg) {

        renderActionIcon(mTitleStr);

    }

    /**
     * Newlines are stripped and the text trimmed, and the literal text "null" shows as blank. Only
     * the group title keeps the inbox and compose actions and allows the badge; post_letter and
     * letter_modify get a back arrow and submit text with the tab bar hidden; letter_text gets
     * back and share; any other title leaves a back arrow with no right action.
     */
    public void renderActionIcon(String aTitle) {
        mIsFirstTime = false;

        String titleStr = StringResUtil.replace(aTitle, "\n", "").trim();
        LogUtil.d("mTitleStr", mTitleStr);

        if ("null".equals(titleStr)) {
            mBbsTitle.setText("");
        } else {
            mBbsTitle.setText(titleStr);
        }

        if (getResources().getString(R.string.group).equals(titleStr)) {

            // 左侧显示信箱图标
            mLeftButtonImg.setImageDrawable(mResources.getDrawable(R.drawable.bbs_mail));
            mLeftButton.setOnClickListener(mOpenMyInbox);
            // 右侧显示编辑图标
            mRightButtonImg.setVisibility(View.VISIBLE);
            mRightButtonTxt.setVisibility(View.GONE);
            mRightButtonImg.setImageDrawable(mResources.getDrawable(R.drawable.bbs_edit));
            mRightButton.setOnClickListener(mOpenPostTopic);
            sToShowIcon = true;
            showBottomTab(true);
        }

        else if (getResources().getString(R.string.post_letter).equals(titleStr)) {

            mLeftButtonImg.setImageDrawable(mResources.getDrawable(R.drawable.icon_back_white1));
            mLeftButton.setOnClickListener(mGoHome);
            mRightButtonImg.setVisibility(View.GONE);
            mRightButtonTxt.setVisibility(View.VISIBLE);
            mRightButton.setOnClickListener(mSubmitNewTopic);
            setImageIconVisibility(View.GONE);
            sToShowIcon = false;
            showBottomTab(false);
            EventTracker.track(getActivity(), EventType.SOCIETY_POST, null);
        }

        else if (getResources().getString(R.string.letter_text).equals(titleStr)) {

            mLeftButtonImg.setImageDrawable(mResources.getDrawable(R.drawable.icon_back_white1));
            mLeftButton.setOnClickListener(mGoHome);
            mRightButtonImg.setVisibility(View.VISIBLE);
            mRightButtonTxt.setVisibility(View.GONE);

            mRightButtonImg.setImageDrawable(mResources.getDrawable(R.drawable.bbs_share));
            mRightButton.setOnClickListener(mShare);
            setImageIconVisibility(View.GONE);
            sToShowIcon = false;
            showBottomTab(false);
        }

        else if (getResources().getString(R.string.letter_modify).equals(titleStr)) {

            mLeftButtonImg.setImageDrawable(mResources.getDrawable(R.drawable.icon_back_white1));
            mLeftButton.setOnClickListener(mGoHome);
            mRightButtonImg.setVisibility(View.GONE);
            mRightButtonTxt.setVisibility(View.VISIBLE);
            mRightButton.setOnClickListener(mSubmitNewTopic);
            setImageIconVisibility(View.GONE);
            sToShowIcon = false;
            showBottomTab(false);
        }

        else {

            mLeftButtonImg.setImageDrawable(mResources.getDrawable(R.drawable.icon_back_white1));

            mLeftButton.setOnClickListener(mGoHome);
            showBottomTab(true);
            mRightButtonImg.setVisibility(View.GONE);
            mRightButtonTxt.setVisibility(View.GONE);
            mRightButton.setOnClickListener(null);
            setImageIconVisibility(View.GONE);
            sToShowIcon = false;
            showBottomTab(true);
        }

        // 隐藏底部Tab
        if (getResources().getString(R.string.team).equals(titleStr)) {
            showBottomTab(false);
        }

        // league message
        if (getResources().getString(R.string.group_information).equals(titleStr)
                || getResources().getString(R.string.content_details).equals(titleStr)) {

            EventTracker.track(getActivity(), EventType.SOCIETY_MESSAGE, null);
        }
    }

    /**
     * A no-op until a view has created the badge.
     */
    public static void setImageIconVisibility(int visibility) {
        if (null != sImageTips) {
            sImageTips.setVisibility(visibility);
        }
    }

    /**
     * Does nothing while the fragment is hidden, detached, or its activity has no tab_layout view.
     */
    private void showBottomTab(boolean isShow) {
        if (!isHidden()) {
            if (getActivity() == null) {
                return;
            }

            View tabLayout = getActivity().findViewById(R.id.tab_layout);
            if (tabLayout == null) {
                return;
            }

            if (isShow) {
                tabLayout.setVisibility(View.VISIBLE);
            } else {
                tabLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Loads the logout page with home as its return target, then clears the stored token so the
     * next token check reloads the start URL, and suppresses the login title once.
     */
    public void removeCookie() {
        if (null != mWebView) {
            mWebView.loadUrl("http://pass.portal.example/m/logout.aspx?url=" + UrlConstants.HOME_URL, mMap);
            mPreviousToken = "";
            mShowLoginTitle = false;
        }

    }

}
