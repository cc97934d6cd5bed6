/*
 * Ignores the request entirely and sends no reply, so the JavaScript callback for it never fires.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;

/**
 * do nothing
 */
public class NoOpProcessor implements JSModelProcessor {

    @Override
    public void process(Context applicationContext, BaseJSModelData baseModel, String jsCallbackPath, JSEventCallback jsCallback) {
        // do nothing
    }
}
