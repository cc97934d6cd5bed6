/*
 * Starts share requests coming from web pages and reports the outcome back to JavaScript.
 * shareWebInfo and shareMiniProgram post to the main thread and build a ShareModel from the
 * request. They hand the model to a handler from the page's BrowserOption, or else to the one
 * registered globally on BrowserManager. Only when no handler exists do they open the built-in
 * share flow and call shareWithCallback. Its listener logs a BI event on start and calls the JS
 * callback method on success or failure.
 */
package com.quavivik.browser.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quavivik.browser.BrowserManager;
import com.quavivik.browser.R;
import com.quavivik.browser.base.BaseBrowser;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.option.BrowserOption;
import com.quavivik.browser.processor.ShareProcessor;
import com.quavivik.framework.bi.BiManager;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.wx.MiniProgramData;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareHelper extends ShareUtils2 {

    /**
     * Registers the listener on the share library's singleton, a different class with the same
     * simple name, hence the fully qualified name. eventCallback, source and callbackMethod are
     * captured for the later callbacks.
     */
    public static void shareWithCallback(final Context context, final JSEventCallback eventCallback,
                                         final String source, final String callbackMethod) {

        com.quavivik.share.ShareHelper.getInstance(context).setListener(new com.quavivik.share.ShareHelper.ShareListener() {

            @Override
            public void noClientInstalled(Context context, ShareModel model, ShareChannel channel) {
                super.noClientInstalled(context, model, channel);
            }

            @Override
            public void onShareCancel(ShareModel shareModel, ShareChannel shareChannel) {

            }

            @Override
            public void onShareStart(ShareModel shareModel, ShareChannel shareChannel) {
                HashMap<String, String> params = new HashMap<>();
                try {
                    // mTag is cast to String and, when not empty, read as a flat JSON object whose
                    // values become string params. Malformed JSON is caught; keys already copied
                    // are kept and the event is still logged.
                    String extraData = (String) shareModel.mTag;
                    if (!TextUtils.isEmpty(extraData)) {
                        JSONObject json = new JSONObject(extraData);
                        Iterator<String> iterator = json.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            params.put(key, json.getString(key));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // These puts run after the extra data, so keys named platform, link or source in
                // it are overwritten.
                params.put("platform", ShareProcessor.getPlatformName(shareChannel.getValue()));
                params.put("link", shareModel.link);
                params.put("source", source);
                BiManager.getInstance().logShareEventDetailedInContext(context, ShareProcessor.getPlatformName(shareChannel.getValue()), shareModel.link, params);
            }

            @Override
            public void onShareFail(ShareModel shareModel, ShareChannel shareChannel) {
                // Sends status -1 with the localized failure text and the platform name. Success
                // below sends status 0, so the JS side tells the two apart by status.
                String responseMessage = JsonResponseBuilder.create()
                        .setStatus(-1)
                        .setMessage(context.getString(R.string.share_fail))
                        .put("platform", ShareProcessor.getPlatformName(shareChannel.getValue()))
                        .toJson();
                JsBridge.callJSMethod(
                        eventCallback,
                        callbackMethod,
                        responseMessage
                );
            }

            @Override
            public void onShareSuccess(ShareModel shareModel, ShareChannel shareChannel) {
                String responseMessage = JsonResponseBuilder.create()
                        .setStatus(0)
                        .setMessage(context.getString(R.string.share_success))
                        .put("platform", ShareProcessor.getPlatformName(shareChannel.getValue()))
                        .toJson();
                JsBridge.callJSMethod(
                        eventCallback,
                        callbackMethod,
                        responseMessage
                );
            }

        });
    }

    /**
     * 分享选项
     */
    public static void shareWebInfo(final Activity baseActivity, final JSEventCallback eventCallback, final ShareInfo shareInfo, final String source, final String callbackMethod, final BrowserOption webOption) {

        // Posting to the main looper lets callers on any thread, such as a JS bridge thread,
        // trigger share UI. The work runs later, so this method returns before anything is shared.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ShareModel model = new ShareModel();
                model.shareTitle = shareInfo.getTitle();
                model.description = shareInfo.getDescription();
                model.link = shareInfo.getLink();
                model.imageUrl = shareInfo.getImageUrl();
                model.mTag = shareInfo.getExtraData();

                // Mini-program data is attached only when both user name and path are non-null.
                // Otherwise the model stays a plain link share.
                if (shareInfo.getUserName() != null && shareInfo.getPath() != null) {
                    model.shareMedia = new MiniProgramData(shareInfo.getUserName(), shareInfo.getPath(), shareInfo.getLink());
                }
                BaseBrowser.ShareListener shareListener = null;
                BaseBrowser.JsShareHandler jsShareListener = null;

                // A listener set on this page's option takes precedence over the global one from
                // BrowserManager. The same rule picks jsShareListener below.
                if (webOption != null && webOption.getLoadListener() != null) {
                    shareListener = webOption.getLoadListener();
                } else {
                    shareListener = BrowserManager.getInstance().getUrlListener();
                }

                if (webOption != null && webOption.getPageListener() != null) {
                    jsShareListener = webOption.getPageListener();
                } else {
                    jsShareListener = BrowserManager.getInstance().getPageFinishedListener();
                }

                // Only one branch runs. shareListener gets just the activity and model.
                // jsShareListener also gets the JS callback so it can answer itself. Only the
                // fallback installs shareWithCallback, right after showing the panel.
                if (null != shareListener) {
                    shareListener.onShare(baseActivity, model);
                } else if (null != jsShareListener) {
                    jsShareListener.share(baseActivity, model, eventCallback, callbackMethod);
                } else {
                    com.quavivik.share.ShareHelper.getInstance(baseActivity).showPanel(baseActivity, model, shareInfo.getTitle());
                    ShareHelper.shareWithCallback(baseActivity, eventCallback, source, callbackMethod);
                }
                // Runs after whichever branch was taken, so tracking happens even when a custom
                // handler does the sharing.
                ShareUtils2.trackShare(baseActivity, model, source);
            }
        });


    }


    public static void shareMiniProgram(final Activity baseActivity, final JSEventCallback eventCallback, final ShareMiniProgramInfo shareMiniProgramInfo, final String source, final String callbackMethod, final BrowserOption webOption) {


        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike shareWebInfo, the link goes only into MiniProgramData, not into
                // model.link. The mini-program data is attached even when user name or path is
                // null.
                ShareModel model = new ShareModel();
                model.shareTitle = shareMiniProgramInfo.getTitle();
                model.description = shareMiniProgramInfo.getDescription();
                model.imageUrl = shareMiniProgramInfo.getImageUrl();
                model.mTag = shareMiniProgramInfo.getExtraData();
                BaseBrowser.ShareHandler shareHandler = null;

                model.shareMedia = new MiniProgramData(shareMiniProgramInfo.getUserName(), shareMiniProgramInfo.getPath(), shareMiniProgramInfo.getLink());
                // Same precedence as shareWebInfo: the page option's handler first, then
                // BrowserManager's, then the built-in mini-program share with shareWithCallback.
                if (webOption != null && webOption.getWebViewListener() != null) {
                    shareHandler = webOption.getWebViewListener();
                } else {
                    shareHandler = BrowserManager.getInstance().getShareAction();
                }
                if (null != shareHandler) {
                    shareHandler.share(baseActivity, model);
                } else {
                    com.quavivik.share.ShareHelper.getInstance(baseActivity).shareMiniProgram(baseActivity, model);
                    ShareHelper.shareWithCallback(baseActivity, eventCallback, source, callbackMethod);
                }
                ShareUtils2.trackShare(baseActivity, model, source);
            }
        });
    }


}
