/*
 * Abstract base for JS processors that only re-declares process as abstract; its subclass here
 * turns the dispatcher's fullscreen mode on.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.processor.JSModelProcessor;

public abstract class BrowserOtherOnProcessor implements JSModelProcessor {

    @Override
    public abstract <D extends BaseJSModelData> void process(Context context, D data, String callback, JSEventCallback
            jsCallback);
}
