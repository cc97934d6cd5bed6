package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;

public interface JSModelProcessor {

    /**
     * 处理通过JS Bridge调用单个方法的回调
     *
     * @param context
     * @param data          参数对象
     * @param callback      回调
     * @param callbackToJs
     * @param <D>
     */
    <D extends BaseJSModelData> void process(Context context, D data, String callback, JSEventCallback callbackToJs);
}
