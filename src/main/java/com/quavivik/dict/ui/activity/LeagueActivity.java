/*
 * Hosts the club web pages in an X5 web view and keeps a native title bar in step with them. When
 * a page finishes loading, JsMessageHandler asks the page for its title, and the page answers
 * through JsBridge. JsBridge posts the title to titleHandler, which calls updateTitle and then
 * renderActionIcon to choose the action buttons for that title. Each button carries an int tag,
 * and onClick turns that tag into a JavaScript call, a page load or a login prompt. One event key
 * ties together the launch intent, the bridge registration in initEvent and its removal in
 * onDestroy, while the URL filter on the shared WebBrowserManager is set on every resume and
 * cleared on destroy.
 */
package com.quavivik.dict.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.browser.WebActivity;
import com.quavivik.browser.WebBrowserManager;
import com.quavivik.browser.account.AccountManager;
import com.quavivik.browser.view.X5HJWebViewActivity;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.bi.BuriedPointTypeInt;
import com.quavivik.dict.framework.http.ServerUrls;
import com.quavivik.dict.ui.share.ShareHelperKt;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.NetworkUtils;
import com.quavivik.dict.utils.StringHelper;
import com.quavivik.dict.utils.SystemUICompatKt;
import com.quavivik.js.JsCallUtils;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareHelper;
import com.quavivik.share.model.ShareModel;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LeagueActivity extends X5HJWebViewActivity {

    /**
     * Message codes for JsMessageHandler, each mapped to one JavaScript function on the page;
     * MSG_GET_PAGE_TITLE is sent after each page load, and the other three come from the share,
     * post and submit buttons.
     */
    public static final int MSG_GET_PAGE_TITLE = 1;

    public static final int MSG_OPEN_POST_TOPIC = 2;

    public static final int MSG_SUBMIT_POST_TOPIC = 3;

    public static final int MSG_GET_SHARE_MESSAGE = 4;

    /**
     * Key under which the bridge is registered with WebBrowserManager; the same value goes into
     * the launch intent and is the one unregistered in onDestroy.
     */
    private static final String JS_EVENT_KEY = "dict_club_js_event";

    private RelativeLayout backLayout;

    private RelativeLayout mailLayout;

    private ImageView mailImage;

    private RelativeLayout editLayout;

    private ImageView editImage;

    private TextView submitText;

    private TextView titleView;

    private String clubName = "CLUB";

    /**
     * Tag to do nothing.
     */
    private final int tagNone = 0;

    /**
     * Tag to open my messages.
     */
    private final int tagMessage = 1;

    /**
     * Tag to page regress.
     */
    private final int tagBack = 2;

    /**
     * Tag for the share button shown on the letter text page; clicking it asks the page for share
     * data, which comes back through clickShareOnWap.
     */
    private final int tagShare = 3;

    /**
     * Tag for the submit text shown while writing or editing a post; clicking it runs the page's
     * submit function, whose result arrives in postTopicCallback.
     */
    private final int tagSubmit = 4;

    /**
     * Tag for the post button on the group page; it opens the page's post editor, but only for a
     * logged-in user who is not a guest.
     */
    private final int tagPost = 5;

    /**
     * Handler that calls js methods of the page.
     */
    private JsMessageHandler jsMessageHandler = new JsMessageHandler();

    /**
     * What-code for titleHandler; messages with any other code are ignored.
     */
    private final int titleWhat = 1;

    /**
     * Handler to update title.
     */
    private Handler titleHandler = new Handler() {
        // Runs on the thread that created the handler, so bridge callbacks reach the views only
        // through here. The object is turned into text with String.valueOf, so a null obj becomes
        // the text "null", which passes the emptiness check.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == titleWhat) {
                String title = String.valueOf(msg.obj);
                if (!TextUtils.isEmpty(title)) {
                    updateTitle(title);
                }
            }
        }
    };

    /**
     * Sets a filter on the shared WebBrowserManager that takes over navigation. If the web view
     * has history, the filter steps one page back; if not, it finishes the activity; in both cases
     * it returns true. A null web view makes it return false. Each call creates a new filter
     * object.
     */
    private void registerUrlFilter() {
        WebBrowserManager.getInstance().setUrlFilter(new WebBrowserManager.UrlFilter() {
            @Override
            public boolean accept(WebView webView) {
                if (webView == null) {
                    return false;
                }
                if (webView.canGoBack()) {
                    webView.goBackOrForward(-1);
                } else {
                    finish();
                }
                return true;
            }
        });
    }

    /**
     * Picks the right-hand buttons from the page title and stores the matching click tag on each
     * layout. The group title shows the mail and post icons; the post and edit titles show only
     * the submit text; the letter text title turns the edit image into a share icon. Any other
     * title hides all three and tags the edit layout tagNone, so clicking it does nothing. Titles
     * are compared by exact match, so callers must pass trimmed text, as updateTitle does.
     */
    private void renderActionIcon(String mTitleStr) {
        LogUtils2.logInfo("mTitleStr", "renderActionIcon:" + mTitleStr);
        backLayout.setTag(tagBack);
        // Hidden first so that only the group branch shows it; a mail tag left from an earlier
        // group render stays on the layout but cannot be clicked while it is gone.
        mailLayout.setVisibility(View.GONE);
        if (StringHelper.getStringById(R.string.group).equals(mTitleStr)) {
            mailImage.setVisibility(View.VISIBLE);
            editImage.setVisibility(View.VISIBLE);
            submitText.setVisibility(View.GONE);
            mailImage.setImageResource(R.drawable.icon_web_mail);
            editImage.setImageResource(R.drawable.icon_web_post);
            mailLayout.setVisibility(View.VISIBLE);
            mailLayout.setTag(tagMessage);
            editLayout.setTag(tagPost);
        } else if (StringHelper.getStringById(R.string.post_letter).equals(mTitleStr) || StringHelper.getStringById(R.string.letter_modify).equals(mTitleStr)) {
            mailImage.setVisibility(View.GONE);
            editImage.setVisibility(View.GONE);
            submitText.setVisibility(View.VISIBLE);
            editLayout.setTag(tagSubmit);
        } else if (StringHelper.getStringById(R.string.letter_text).equals(mTitleStr)) {
            mailImage.setVisibility(View.GONE);
            editImage.setVisibility(View.VISIBLE);
            submitText.setVisibility(View.GONE);
            editImage.setImageResource(R.drawable.icon_web_share);
            editLayout.setTag(tagShare);
        } else {
            mailImage.setVisibility(View.GONE);
            editImage.setVisibility(View.GONE);
            submitText.setVisibility(View.GONE);
            editLayout.setTag(tagNone);
        }
    }

    /**
     * Looks up the title bar views, sends clicks on all three layouts to onClick, and starts in
     * the group state before any page title arrives.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.bbs_title);

        backLayout = (RelativeLayout) findViewById(R.id.bbs_back);
        mailLayout = (RelativeLayout) findViewById(R.id.bbs_mail);
        mailImage = (ImageView) findViewById(R.id.bbs_mail_img);
        editLayout = (RelativeLayout) findViewById(R.id.bbs_edit);
        editImage = (ImageView) findViewById(R.id.bbs_edit_img);
        submitText = (TextView) findViewById(R.id.bbs_submit);

        backLayout.setOnClickListener(this);
        mailLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);

        titleView.setText(getString(R.string.group));
        renderActionIcon(getString(R.string.group));
    }

    /**
     * Launches the activity on the club start URL; the extras give the base web activity the URL,
     * JS_EVENT_KEY and three display flags.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LeagueActivity.class);
        intent.putExtra("web_view_url", ServerUrls.getCihuiUrl());
        intent.putExtra("web_view_js_event_key_of_time", JS_EVENT_KEY);
        intent.putExtra("web_view_is_show_actionbar", true);
        intent.putExtra("web_view_is_pass_back", false);
        intent.putExtra("web_view_is_support_share", false);
        context.startActivity(intent);
    }

    /**
     * Object exposed to the page's JavaScript; the page calls its annotated methods, and title
     * changes go through titleHandler rather than touching views directly.
     */
    private class JsBridge extends WebActivity {

        /**
         * Receives the page's answer to appGetPageTitle as JSON such as {"title":"abc"} and posts
         * the title string to titleHandler. A missing title key or malformed JSON throws, the
         * exception is caught and printed, and the title stays as it was.
         */
        @JavascriptInterface
        public void getPageTitleCallback(String message) {
            if (TextUtils.isEmpty(message)) {
                return;
            }
            try {
                JSONObject titleObj = new JSONObject(message);
                Message mgs = titleHandler.obtainMessage();
                mgs.what = titleWhat;
                mgs.obj = titleObj.getString("title");
                titleHandler.sendMessage(mgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Called when the page enters topic editing; it posts the edit-title text, so updateTitle
         * switches the bar to submit mode without waiting for the page title.
         */
        @JavascriptInterface
        public void clickEditTopic() {
            Message message = titleHandler.obtainMessage();
            message.what = titleWhat;
            message.obj = StringHelper.getStringById(R.string.letter_modify);
            titleHandler.sendMessage(message);

        }

        /**
         * 页面分享回调接口。
         *
         * @param message 分享信息。
         */
        @JavascriptInterface
        public void clickShareOnWap(String message) {
            if (TextUtils.isEmpty(message)) {
                return;
            }
            // All four keys (shareTitle, shareDesc, sharePic and shareLink) are required;
            // getString throws on any missing one, and the catch drops the share without a
            // message.
            try {
                JSONObject shareObject = new JSONObject(message);
                String title = shareObject.getString("shareTitle");
                String detail = shareObject.getString("shareDesc");
                String logo = shareObject.getString("sharePic");
                String shareUrl = shareObject.getString("shareLink");
                // The listener only reports analytics. Start records the channel name; success,
                // fail and cancel record the card category, the channel and the shared link with a
                // fixed ch_source query appended.
                ShareHelperKt.shareWithCallback(LeagueActivity.this, title, detail, logo, shareUrl, new ShareHelper.ShareListener() {
                    @Override
                    public void onShareStart(ShareModel shareModel, ShareChannel shareChannel) {
                        String Name = StringHelper.getShareChannelName(shareChannel);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("platform", Name);
                        BuriedPointReporter.reportEvent(LeagueActivity.this,
                                BuriedPointType.FIND_SOCIETY_TOPIC_SHARE, map);
                    }

                    @Override
                    public void onShareSuccess(ShareModel shareModel, ShareChannel shareChannel) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("category", AppApplication.appContext.getResources().getString(R.string.card));
                        map.put("link", shareModel.link + "?ch_source=fa_quavivik_platform");
                        map.put("platform", StringHelper.getShareChannelName(shareChannel));
                        BuriedPointReporter.reportIntEvent(LeagueActivity.this, BuriedPointTypeInt.SOCIAL_SHARE_SUCCESS, map);
                    }

                    @Override
                    public void onShareFail(ShareModel shareModel, ShareChannel shareChannel) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("category", AppApplication.appContext.getResources().getString(R.string.card));
                        map.put("link", shareModel.link + "?ch_source=fa_quavivik_platform");
                        map.put("platform", StringHelper.getShareChannelName(shareChannel));
                        BuriedPointReporter.reportIntEvent(LeagueActivity.this, BuriedPointTypeInt.SOCIAL_SHARE_FAIL, map);
                    }

                    @Override
                    public void onShareCancel(ShareModel shareModel, ShareChannel shareChannel) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("category", AppApplication.appContext.getResources().getString(R.string.card));
                        map.put("link", shareModel.link + "?ch_source=fa_quavivik_platform");
                        map.put("platform", StringHelper.getShareChannelName(shareChannel));
                        BuriedPointReporter.reportIntEvent(LeagueActivity.this, BuriedPointTypeInt.SOCIAL_SHARE_CANCEL, map);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 发帖回调
         *
         * @param message 发帖结果，0 成功，非0 参考错误码。
         */
        @JavascriptInterface
        public void postTopicCallback(String message) {

            if (TextUtils.isEmpty(message)) {
                return;
            }
            try {
                JSONObject titleObj = new JSONObject(message);
                // get throws JSONException when the key is absent, which the catch below handles;
                // the cast expects the code to be a JSON string.
                String error = (String) titleObj.get("error");
                HashMap<String, String> map = new HashMap<String, String>();
                // An error of "0" reports success. Any other non-empty code is shown as a toast
                // and reported as a failure with the code as returncode; for example
                // {"error":"12"} shows 12 and sends returncode 12. An empty code reports nothing.
                if (error != null && "0".equals(error)) {
                    map.put("result", StringHelper.getStringById(R.string.post_success));
                    BuriedPointReporter.reportEvent(LeagueActivity.this,
                            BuriedPointType.FIND_SOCIETY_POST_RESULT, map);
                } else if (error != null && !"".equals(error) && !"0".equals(error)) {
                    ToastUtils.showToast(LeagueActivity.this, titleObj.getString("error"));
                    map.put("result",
                            StringHelper.getStringById(R.string.post_fail));
                    map.put("returncode", String.valueOf(error));
                    BuriedPointReporter.reportEvent(LeagueActivity.this,
                            BuriedPointType.FIND_SOCIETY_POST_RESULT, map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the back-navigation filter from the shared manager so that it no longer refers to
     * this activity.
     */
    private void clearUrlFilter() {
        WebBrowserManager.getInstance().setUrlFilter(null);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_league;
    }

    /**
     * Update title to title text view.
     */
    public void updateTitle(String mTitleStr) {
        LogUtils2.logInfo("mTitleStr", mTitleStr);
        if (TextUtils.isEmpty(mTitleStr)) {
            return;
        }
        mTitleStr = StringHelper.replaceAll(mTitleStr, "\n", "");
        mTitleStr = mTitleStr.trim();
        if (StringHelper.getStringById(R.string.HJgroup).equals(mTitleStr)) {
            mTitleStr = StringHelper.getStringById(R.string.group);
        }
        titleView.setText(mTitleStr);
        renderActionIcon(mTitleStr);
    }

    /**
     * Dispatches on the tag stored by renderActionIcon; a view without a tag counts as tagNone.
     * Every action other than back and none first needs a network; without one, a toast is shown
     * and nothing else happens.
     */
    @Override
    public void onClick(View v) {
        int clickTag = v.getTag() == null ? 0 : (Integer) v.getTag();
        LogUtils2.logInfo("BrowserFragment", "tag:" + clickTag);
        if (clickTag != tagBack && clickTag != tagNone &&
                !NetworkUtils.isNetworkAllowed(this)) {
            ToastUtils.showToast(this,
                    StringHelper.getStringById(R.string.no_internet));
            return;
        }

        switch (clickTag) {
            case tagShare:
                jsMessageHandler.sendEmptyMessage(MSG_GET_SHARE_MESSAGE);
                break;
            case tagMessage:
                // Both login branches check the account module's manager for a logged-in user who
                // is not a guest; otherwise they start the login flow of the imported browser
                // AccountManager.
                if (com.quavivik.account.AccountManager.getInstance().isLogin()
                        && !com.quavivik.account.AccountManager.getInstance().getUserInfo().isGuest()) {
                    if (getWebView() == null) {
                        return;
                    }
                    getWebView().loadUrl(ServerUrls.getMyTopicUrl());
                    // The title is set by hand here and the buttons stay as they were; once the
                    // new page finishes loading, the page's own title replaces this text and
                    // re-renders the buttons.
                    titleView.setText(getResources().getString(R.string.my_message));
                    BuriedPointReporter.reportEvent(LeagueActivity.this,
                            BuriedPointType.FIND_SOCIETY_MESSAGE, null);
                } else {
                    AccountManager.getInstance().login(LeagueActivity.this);
                }
                break;
            case tagPost:
                if (com.quavivik.account.AccountManager.getInstance().isLogin() && !com.quavivik.account.AccountManager.getInstance().getUserInfo().isGuest()) {
                    jsMessageHandler.sendEmptyMessage(MSG_OPEN_POST_TOPIC);
                    // Only the text changes here; the buttons stay in group mode until the page
                    // reports its title through the bridge.
                    titleView.setText(getResources().getString(R.string.post_letter));
                    BuriedPointReporter.reportEvent(LeagueActivity.this,
                            BuriedPointType.FIND_SOCIETY_POST, null);
                } else {
                    AccountManager.getInstance().login(LeagueActivity.this);
                }
                break;
            case tagBack:
                onBackPressed();
                break;
            case tagSubmit:
                jsMessageHandler.sendEmptyMessage(MSG_SUBMIT_POST_TOPIC);
                break;
            default:
                break;
        }
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUICompatKt.setLightStatusBar(this, true);
        initViews();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        // Teardown runs before super.onDestroy: the filter is cleared, a leave event is reported,
        // and the bridge is unregistered under the same key used in initEvent.
        clearUrlFilter();
        BuriedPointReporter.reportEvent(getApplicationContext(), BuriedPointType.FIND_SOCIETY_RETURN, null);
        WebBrowserManager.getInstance().unregisterJsEvent(JS_EVENT_KEY);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on every resume; clearUrlFilter in onDestroy removes it.
        registerUrlFilter();
    }

    private void initEvent() {
        // One bridge instance serves both paths: it is added to the web view as a JavaScript
        // interface and registered with WebBrowserManager under JS_EVENT_KEY.
        JsBridge jsBridge = new JsBridge();
        jsBridge.registerContext(LeagueActivity.this);
        registerJsInterface(jsBridge);
        WebBrowserManager.getInstance().registerJsEvent(JS_EVENT_KEY, jsBridge);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Each finished load asks the page for its title, and that title drives both the title
        // text and the buttons.
        jsMessageHandler.sendEmptyMessage(MSG_GET_PAGE_TITLE);
    }

    /**
     * Turns message codes into JavaScript calls on the web view, on the handler's thread; nothing
     * happens while webView is null. Title and submit go through JsCallUtils by function name,
     * while open-post and share call a javascript: URL directly.
     */
    class JsMessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (webView == null) {
                return;
            }
            switch (msg.what) {
                case MSG_GET_PAGE_TITLE:
                    JsCallUtils.callOriginalJSMethod(webView, "appGetPageTitle", "");
                    break;
                case MSG_OPEN_POST_TOPIC:
                    webView.callJS("javascript:appOpenPostTopic()");
                    break;
                case MSG_SUBMIT_POST_TOPIC:
                    JsCallUtils.callOriginalJSMethod(webView, "appSubmitPostTopic", "");
                    break;
                case MSG_GET_SHARE_MESSAGE:
                    webView.callJS("javascript:appGetShareMessage()");
                    break;
                default:
                    break;
            }
        }
    }
}
