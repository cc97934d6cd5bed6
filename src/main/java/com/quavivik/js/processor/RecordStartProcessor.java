/*
 * Starts recording into a new .amr file in the app's audio directory, named by the current time in
 * milliseconds, and replies status 0 at once without reporting the path.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.common.storage.StoragePaths;
import com.quavivik.common.util.Logger;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.util.media.AudioRecorder;

import java.io.File;

/**
 * 开始录音
 */

public class RecordStartProcessor implements JSModelProcessor {
    @Override
    public void process(Context context, BaseJSModelData modelData, String callbackPath, JSEventCallback jsCallback) {

        // The name comes from the current millisecond, so two starts in the same millisecond would
        // use the same path.
        String fileName = String.valueOf(System.currentTimeMillis());
        String path = StoragePaths.getAudioDirPath(context) + File.separator + fileName + ".amr";
        Logger.debug("audioPath: " + path);
        AudioRecorder.getInstance(context).overwriteAndRecord(path);

        JsBridge.callJSMethod(jsCallback, callbackPath,
                JsonResponseBuilder.create().setStatus(0)
                        .setMessage("success").toJson());
    }
}
