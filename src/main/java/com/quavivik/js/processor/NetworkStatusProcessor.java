/*
 * Replies to JS with status 0, message "success" and the current network type from
 * NetworkTypeHelper under the entry key "status".
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.util.NetworkTypeHelper;

/**
 * 获取网络状态，并返回给JS
 */
public class NetworkStatusProcessor implements JSModelProcessor {

    @Override
    public void process(Context context, BaseJSModelData data, String callback, JSEventCallback callbackToJs) {
        JsBridge.callJSMethod(callbackToJs, callback, JsonResponseBuilder.create()
                .setStatus(0).setMessage("success").put("status", NetworkTypeHelper.getNetworkType(context)).toJson());
    }

}
