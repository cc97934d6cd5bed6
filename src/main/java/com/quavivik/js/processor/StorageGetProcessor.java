/*
 * Reads one string from PreferenceHelper by the key JS sent and returns it as the reply's data
 * with status 0.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.model.StorageGetData;

/**
 * 读取持久化数据
 */


public class StorageGetProcessor implements JSModelProcessor {


    @Override
    public void process(Context context, BaseJSModelData data, String callback, JSEventCallback callbackToJs) {
        StorageGetData request = (StorageGetData) data;
        PreferenceHelper helper = PreferenceHelper.getInstance(context);
        // A missing key yields "", so JS cannot tell an absent key from a stored empty string.
        String value = helper.getString(request.getKey(), "");
        JsBridge.callJSMethod(callbackToJs, callback, JsonResponseBuilder.create().setStatus(0).setMessage("success").setData(value).toJson());
    }
}
