/*
 * Stops the shared shake detector that ShakeStartProcessor started and replies status 0 to the
 * callback path, whatever state the detector was in.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.util.ShakeDetector;

/**
 * 停止摇一摇回调
 */

public class ShakeStopProcessor implements JSModelProcessor {

    @Override
    public void process(Context context, BaseJSModelData modelData, String callbackPath, JSEventCallback jsCallback) {
        ShakeDetector shakeDetector = ShakeDetector.getInstance(context);
        shakeDetector.stop();
        JsBridge.callJSMethod(jsCallback, callbackPath, JsonResponseBuilder.create().setStatus(0)
                .setMessage("success").toJson());
    }
}
