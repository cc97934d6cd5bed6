/*
 * Stops the shared recorder, replies status 0, then deletes the temporary volume file that
 * WatchMicVolumeProcessor records into.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.common.util.FileUtil;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.util.media.AudioRecorder;

/**
 * 停止麦克风录音
 */

public class StopMicVolumeProcessor implements JSModelProcessor {

    @Override
    public void process(Context context, BaseJSModelData data, String callbackPath, JSEventCallback jsCallback) {
        // Stopping also ends volume polling, because the watch runnable reschedules itself only
        // while the recorder reports it is recording.
        AudioRecorder.getInstance(context).stopRecording();
        JsBridge.callJSMethod(jsCallback, callbackPath,
                JsonResponseBuilder.create().setStatus(0)
                        .setMessage("success").toJson());
        // The file is deleted after the reply, so JavaScript hears success before the deletion
        // runs.
        FileUtil.deleteFile(WatchMicVolumeProcessor.VOLUME_FILE_PATH);
    }
}
