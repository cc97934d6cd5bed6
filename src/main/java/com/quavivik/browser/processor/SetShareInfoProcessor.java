/*
 * Stores a page's share settings for later use. A null check comes first and replies status -1.
 * Otherwise the ShareInfo is saved in ShareManager together with a resolved share URL and the
 * callback name, and the page gets a status 0 reply.
 */
package com.quavivik.browser.processor;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.browser.ShareManager;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.processor.JSModelProcessor;

/**
 * 设置分享信息
 *
 */
public class SetShareInfoProcessor implements JSModelProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callBackMethod, final JSEventCallback webView) {
        if (data == null) {
            JsBridge.callJSMethod(webView, callBackMethod,
                    JsonResponseBuilder.create().setStatus(-1).setMessage("set share info fail, maybe share data json was wrong.").toJson());
            return;
        }
        // The data must be a ShareInfo for this cast to succeed.
        ShareInfo shareModel = (ShareInfo) data;
        String url = shareModel.getWebViewUrl();
        //WebViewUrl为空时使用link作为分享地址
        if (TextUtils.isEmpty(url)) {
            url = shareModel.getLink();
        }
        ShareManager.getInstance().putShareInfo(context, shareModel, url);
        // Both values are stored before the success reply, so the page is told success only after
        // ShareManager holds them.
        ShareManager.getInstance().putShareTag(context, callBackMethod);
        JsBridge.callJSMethod(webView, callBackMethod, JsonResponseBuilder.create().setStatus(0).setMessage("success").toJson());
    }
}
