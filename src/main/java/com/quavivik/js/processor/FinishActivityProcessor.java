/*
 * Closes the calling Activity when JS asks; other context types are left alone, and no reply goes
 * back to JS in either case.
 */
package com.quavivik.js.processor;

import android.app.Activity;
import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;

/**
 * 关闭Activity
 */

public class FinishActivityProcessor implements JSModelProcessor {

    @Override
    public void process(Context context, BaseJSModelData data, String callback, JSEventCallback callbackToJs) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
