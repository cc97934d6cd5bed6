/*
 * Shows the request's message as a toast and replies status 0. When the message is null or empty,
 * it shows nothing and replies status -1 with a localized message.
 */
package com.quavivik.js.processor;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.util.ToastUtils;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.R;
import com.quavivik.js.model.UIToast;

public class ToastProcessor implements JSModelProcessor {

	@Override
	public void process(Context context, BaseJSModelData data,
						String callbackPath, JSEventCallback jsCallback) {
		UIToast uiToast = (UIToast) data;
		String message = uiToast.getMessage();

		JsonResponseBuilder builder;
		if (!TextUtils.isEmpty(message)) {
			ToastUtils.showToast(context, message);
			builder = JsonResponseBuilder.create().setStatus(0)
					.setMessage("success");
		} else {
			// This branch reads a string resource, so it relies on a non-null context.
			builder = JsonResponseBuilder.create().setStatus(-1)
					.setMessage(context.getString(R.string.ui_toast_message_null));
		}
		JsBridge.callJSMethod(jsCallback, callbackPath, builder.toJson());
	}
}
