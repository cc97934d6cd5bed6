/*
 * Forwards an event emitted from JavaScript to the shared EventDispatcher together with the
 * callback path and callback. No reply is sent here; answering is left to the dispatcher.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.EventDispatcher;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.model.EventEmitResult;

public class EventEmitProcessor implements JSModelProcessor {

	@Override
	public void process(Context applicationContext, BaseJSModelData baseModel, String jsCallbackPath, JSEventCallback jsCallback) {
		EventEmitResult model = (EventEmitResult) baseModel;
		EventDispatcher.getInstance().dispatchEvent(model, jsCallbackPath, jsCallback);
	}
}
