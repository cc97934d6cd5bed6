/*
 * Answers a page's query about whether an app with a given package name is installed, replying
 * through the named JavaScript callback.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.model.CheckAppExistData;
import com.quavivik.browser.util.AppUtils;
import com.quavivik.browser.R;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.processor.JSModelProcessor;

/**
 * 检查客户端是否安装
 */
public class CheckAppExistProcessor implements JSModelProcessor {


    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callback, JSEventCallback
            jsCallback) {
        // Any data type other than CheckAppExistData throws ClassCastException here.
        boolean result = AppUtils.isAppInstalled(context, ((CheckAppExistData) data).getPackageName());
        // The status is 0 whether or not the app is installed, so the page must read the boolean
        // under "result" for the answer.
        JsBridge.callJSMethod(jsCallback, callback, JsonResponseBuilder.create().setStatus(0).setMessage(context.getString(R.string.web_browser_request_success))
                .put("result", Boolean.valueOf(result)).toJson());
    }
}
