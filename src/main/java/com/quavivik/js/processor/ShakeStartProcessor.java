/*
 * Sets the shared shake detector's threshold from the request's sensor value, starts it, and sends
 * each detected shake to the request's success path. The callback path gets status 0 right away.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.model.DeviceStartShakeData;
import com.quavivik.js.util.ShakeDetector;

/**
 * 注册摇一摇回调
 */

public class ShakeStartProcessor implements JSModelProcessor{

    /**
     * Holds the latest request. The listener reads it on each shake, so another process call on
     * the same instance changes which path shakes are sent to.
     */
    private DeviceStartShakeData shakeData;

    @Override
    public void process(Context context, BaseJSModelData modelData,
                        String callbackPath, final JSEventCallback jsCallback) {

        this.shakeData = (DeviceStartShakeData) modelData;
        ShakeDetector shakeDetector = ShakeDetector.getInstance(context);
        shakeDetector.setThreshold(shakeData.getSensor());
        shakeDetector.start();
        // The listener is set after start(), on the same shared detector instance.
        shakeDetector.setListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake() {
                JsBridge.callJSMethod(jsCallback, shakeData.getSuccess(), "", true);
            }
        });

        JsBridge.callJSMethod(jsCallback, callbackPath, JsonResponseBuilder.create().setStatus(0)
                .setMessage("success").toJson());
    }
}
