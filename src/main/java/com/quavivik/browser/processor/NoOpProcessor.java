/*
 * Accepts any request and does nothing with it: no state is changed and no reply is sent, so the
 * page's callback is never invoked.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.processor.JSModelProcessor;

/**
 * 空的处理器
 *
 */
public class NoOpProcessor implements JSModelProcessor {

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callBackMethod, JSEventCallback webView) {
        // nothing!
    }
}
