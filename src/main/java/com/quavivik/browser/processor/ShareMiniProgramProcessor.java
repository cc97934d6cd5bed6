/*
 * Shares a mini program at the page's request by passing the ShareMiniProgramInfo to a
 * mini-program listener held by ShareManager. It then registers a ShareHelper listener that
 * reports the outcome to the same page callback. Missing data replies status -1, while a missing
 * listener or context is only logged and gets no reply. Success and failure each reply with the
 * platform name; start and cancel send nothing.
 */
package com.quavivik.browser.processor;

import android.app.Activity;
import android.content.Context;

import com.quavivik.browser.ShareManager;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.R;
import com.quavivik.common.util.Logger;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.processor.JSModelProcessor;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareHelper;
import com.quavivik.share.model.ShareModel;

/**
 * 分享小程序
 *
 */
public class ShareMiniProgramProcessor implements JSModelProcessor {
    @Override
    public <D extends BaseJSModelData> void process(final Context context, D data, final String callBackMethod, final JSEventCallback webView) {
        if (data == null) {
            JsBridge.callJSMethod(webView, callBackMethod,
                    JsonResponseBuilder.create().setStatus(-1).setMessage("share fail, maybe share data json was wrong.").toJson());
            return;
        }
        final ShareMiniProgramInfo shareModel = (ShareMiniProgramInfo) data;
        // The context is also cast to Activity on the next line, so it has to be an Activity for
        // the hand-off to succeed.
        if (ShareManager.getInstance().getMiniProgramListener(context) == null || context == null) {
            Logger.log("no share call back");
            return;
        }
        ShareManager.getInstance().getMiniProgramListener(context).onShareMiniProgram((Activity) context, shareModel, callBackMethod);

        // The outcome reply comes later from this listener, not from process; that is why the
        // context, the callback name and the webView are captured as final.
        ShareHelper.getInstance(context).setListener(new ShareHelper.ShareListener() {
            @Override
            public void onShareStart(ShareModel shareModel, ShareChannel shareChannel) {
            }

            @Override
            public void onShareSuccess(ShareModel shareModel, ShareChannel shareChannel) {
                // The platform name comes from ShareProcessor.getPlatformName applied to the
                // channel's value, the same mapping the failure reply uses.
                String result = JsonResponseBuilder.create()
                        .setStatus(0)
                        .setMessage(context.getString(R.string.share_success))
                        .put("platform", ShareProcessor.getPlatformName(shareChannel.getValue()))
                        .toJson();
                JsBridge.callJSMethod(webView, callBackMethod, result);
            }

            @Override
            public void onShareFail(ShareModel shareModel, ShareChannel shareChannel) {
                String result = JsonResponseBuilder.create()
                        .setStatus(-1)
                        .setMessage(context.getString(R.string.share_fail))
                        .put("platform", ShareProcessor.getPlatformName(shareChannel.getValue()))
                        .toJson();
                JsBridge.callJSMethod(webView, callBackMethod, result);
            }

            @Override
            public void onShareCancel(ShareModel shareModel, ShareChannel shareChannel) {
            }
        });
    }
}
