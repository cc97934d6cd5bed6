package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.util.media.AudioPlayer;

/**
 * 暂停音频播放
 */

public class PauseMediaPlayerProcessor implements JSModelProcessor{

    @Override
    public void process(Context context, BaseJSModelData data, String callbackPath, JSEventCallback jsCallback) {
        // The pause request calls stop() on the shared player and replies status 0 in every case.
        AudioPlayer.getInstance(context).stop();
        JsBridge.callJSMethod(jsCallback, callbackPath,
                JsonResponseBuilder.create().setStatus(0)
                        .setMessage("success").toJson());
    }
}
