/*
 * Writes one key and value from JS into PreferenceHelper as a string and replies with status 0.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.model.StorageSetData;

/**
 * 写入持久化数据
 */


public class StorageSetProcessor implements JSModelProcessor {


    @Override
    public void process(Context context, BaseJSModelData data, String callback, JSEventCallback callbackToJs) {
        StorageSetData request = (StorageSetData) data;
        // Whatever type the value has is stored as its toString text, and StorageGetProcessor
        // later returns that text as a string.
        String value = request.getValue().toString();
        PreferenceHelper helper = PreferenceHelper.getInstance(context);
        helper.putString(request.getKey(), value);
        JsBridge.callJSMethod(callbackToJs, callback, JsonResponseBuilder.create().setStatus(0).setMessage("success").toJson());
    }
}
