/*
 * Calls pause(), not stop(), on the shared AudioPlayer. A later play request for the same source
 * can therefore resume through isPausedFor. It replies status 0.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.util.media.AudioPlayer;

/**
 * 停止音频播放
 */

public class StopMediaPlayerProcessor implements JSModelProcessor {

    @Override
    public void process(Context context, BaseJSModelData data, String callbackPath, JSEventCallback jsCallback) {
        AudioPlayer.getInstance(context).pause();

        JsBridge.callJSMethod(jsCallback, callbackPath,
                JsonResponseBuilder.create().setStatus(0)
                        .setMessage("success").toJson());
    }
}
