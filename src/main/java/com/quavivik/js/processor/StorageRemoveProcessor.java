/*
 * Deletes one preference entry by the key JS sent and replies with status 0.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.model.StorageRemoveData;

/**
 * 删除持久化数据
 */

public class StorageRemoveProcessor implements JSModelProcessor {

    @Override
    public void process(Context context, BaseJSModelData data, String callback, JSEventCallback callbackToJs) {
        StorageRemoveData request = (StorageRemoveData) data;
        PreferenceHelper helper = PreferenceHelper.getInstance(context);
        helper.remove(request.getKey());
        // The success reply is sent once remove returns, with no check of whether the key existed.
        JsBridge.callJSMethod(callbackToJs, callback, JsonResponseBuilder.create().setStatus(0).setMessage("success").toJson());
    }

}
