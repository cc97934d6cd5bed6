/*
 * Shows the shared loading dialog when the action is exactly "show" and closes it for any other
 * action, including a null one. No reply is sent to the callback path.
 */
package com.quavivik.js.processor;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.LoadingDialogManager;
import com.quavivik.js.model.UILoading;

public class LoadingProcessor implements JSModelProcessor {

    @Override
    public void process(Context context, BaseJSModelData data, String callbackPath, JSEventCallback jsCallback) {
        UILoading uiLoading = (UILoading) data;
        if (TextUtils.equals(uiLoading.getAction(), "show")) {
            LoadingDialogManager.getInstance().show(context);
        } else {
            LoadingDialogManager.getInstance().close();
        }
    }
}
