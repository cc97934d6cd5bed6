/*
 * Uploads a recorded audio file when the request's uri is an audio local id. The file path is
 * looked up in ValueRegistry and the file is sent to the URL given in the request. The callback
 * path always gets status 0 at once. The upload outcome arrives later, either on the success path
 * with the first published URL or on the fail path with a status and message. A null uri, or one
 * without the audio id prefix, starts no upload but still gets the status 0 reply.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.common.util.Logger;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.api.UploadHelper;
import com.quavivik.js.api.ValueRegistry;
import com.quavivik.js.model.FileUploadAudioData;
import com.quavivik.js.model.UploadResult;

import com.quavivik.interfaces.http.hjrequest.RequestCallback;

public class AudioUploadProcessor implements JSModelProcessor {

    private static final String TAG = "FileUpload";

    /**
     * Starts the upload and routes its result to the success or fail path stored in the request
     * data.
     */
    private void uploadAudio(final FileUploadAudioData data,String filepath,String url, final JSEventCallback jsCallback) {
        UploadHelper.upload(filepath, url,new RequestCallback<UploadResult>(){

            @Override
            public boolean onRequestFail(UploadResult response, int statusCode) {
                super.onRequestFail(response, statusCode);
                String resultMessage;
                // Failure text is the HTTP status code when there is no response body, e.g. "500";
                // otherwise it is the response status followed directly by its message.
                if(response==null){
                    resultMessage = ""+statusCode;
                }else{
                    resultMessage = response.getStatus() + response.getMessage();
                }
                Logger.info("upload fail" + resultMessage);
                String json = JsonResponseBuilder.create().setStatus(-1)
                        .setMessage(resultMessage).toJson();
                JsBridge.callJSMethod(jsCallback, data.getFailCallback(), json);
                return true;
            }

            @Override
            public void onRequestSuccess(UploadResult response, int statusCode) {
                super.onRequestSuccess(response, statusCode);

                String resultMessage;
                String json;
                // A success whose response is missing, or whose data list is null or empty, is
                // still reported on the fail path. Only the first data entry's publish URL is
                // returned.
                if (response != null && response.getData() != null && response.getData().size() > 0) {
                    Logger.info("upload success" + response);
                    json = JsonResponseBuilder.create().put("url", response.getData().get(0).getPublishUrl()).toJson();
                    JsBridge.callJSMethod(jsCallback, data.getSuccessCallback(), json);
                } else {
                    if (response == null) {
                        resultMessage = "" + statusCode;
                    } else {
                        resultMessage = response.getStatus() + response.getMessage();
                    }
                    Logger.info("upload fail" + resultMessage);
                    json = JsonResponseBuilder.create().setStatus(-1)
                            .setMessage(resultMessage).toJson();
                    JsBridge.callJSMethod(jsCallback, data.getFailCallback(), json);
                }

            }

        });
    }

    @Override
    public void process(Context context, BaseJSModelData modelData, String callbackPath, JSEventCallback jsCallback) {
        FileUploadAudioData data = (FileUploadAudioData) modelData;

        final String uri = data.getUri();
        if(uri!=null&&uri.startsWith("hjlocalresource://audioid")){
            // The uri itself is the registry key; the path it maps to is the file that gets
            // uploaded.
            uploadAudio(data, ValueRegistry.get(uri), data.getURL(), jsCallback);
        }

        // This reply is sent whether or not an upload was started.
        JsBridge.callJSMethod(jsCallback, callbackPath,
                JsonResponseBuilder.create().setStatus(0)
                        .setMessage("success").toJson());
    }

}
