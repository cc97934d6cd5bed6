/*
 * Stops the shared recorder and replies status 0 to the callback path. It then registers the
 * recorded file under an audio local id and sends that id to the success path, or sends a
 * plain-text message to the fail path when no file path came back. The request's success, fail and
 * cancel paths are first stored in the shared JsBridge2 header map under keys prefixed with this
 * class's simple name, and the success and fail paths are read back from there.
 */
package com.quavivik.js.processor;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.util.HashUtils;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsBridge2;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.api.ValueRegistry;
import com.quavivik.js.model.FileStopRecordData;
import com.quavivik.js.util.media.AudioRecorder;

/**
 * 停止录音
 */

public class RecordStopProcessor implements JSModelProcessor{

    @Override
    public void process(Context context, BaseJSModelData modelData, String callbackPath, JSEventCallback jsCallback) {
        FileStopRecordData data = (FileStopRecordData)modelData;
        // Keys look like "RecordStopProcessor_success_callback"; each stop request overwrites the
        // values stored by the previous one.
        JsBridge2.getInstance().getHeaders().put(RecordStopProcessor.class.getSimpleName()+"_success_callback",data.getSuccessCallback());
        JsBridge2.getInstance().getHeaders().put(RecordStopProcessor.class.getSimpleName()+"_fail_callback",data.getFailCallback());
        JsBridge2.getInstance().getHeaders().put(RecordStopProcessor.class.getSimpleName()+"_cancel_callback",data.getCancelCallback());
        String filePath = AudioRecorder.getInstance(context).stopRecording();
        JsBridge.callJSMethod(jsCallback, callbackPath,
                JsonResponseBuilder.create().setStatus(0)
                        .setMessage("success").toJson());
        if(!TextUtils.isEmpty(filePath)){
            // The audio prefix matches the one AudioUploadProcessor checks, so this id can be
            // passed straight to an audio upload.
            String localid = "hjlocalresource://audioid" + HashUtils.Digest.digest(filePath);
            ValueRegistry.put(localid, filePath);
            // Here "localIds" holds a single string, not a list as in the image picker reply.
            String json = JsonResponseBuilder.create().put("localIds", localid).toJson();
            JsBridge.callJSMethod(jsCallback, JsBridge2.getInstance().getHeaders().get(RecordStopProcessor.class.getSimpleName()+"_success_callback"), json);
        }else{
            // The fail payload is plain text, not JSON.
            JsBridge.callJSMethod(jsCallback, JsBridge2.getInstance().getHeaders().get(RecordStopProcessor.class.getSimpleName()+"_fail_callback"), "audio path is empty");
        }
    }
}
