/*
 * Processor whose process ignores all its arguments and does nothing.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;

/**
 * 空实现，不做任何处理
 */

public class EmptyProcessorFive implements JSModelProcessor {

    /**
     * No reply is sent, so a JS callback passed with this call is not invoked here.
     */
    @Override
    public void process(Context context, BaseJSModelData data, String callback, JSEventCallback callbackToJs) {

    }
}
