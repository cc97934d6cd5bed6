/*
 * Accepts any request and does nothing, sending no reply, so JavaScript waiting on the callback
 * path gets no answer.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;

/**
 * do nothing
 */
public class BlankProcessor implements JSModelProcessor {

	@Override
	public void process(Context applicationContext, BaseJSModelData baseModel, String jsCallbackPath, JSEventCallback jsCallback) {
	    // do nothing
	}
}
