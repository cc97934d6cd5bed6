/*
 * Turns the result of an image upload into a JavaScript callback for the ImageUploadTask that
 * started it. It reads the JS callback and the request's success and fail paths from that task. A
 * response with at least one data entry sends the first entry's publish URL to the success path. A
 * request failure, a missing response or an empty data list sends status -1 with a message to the
 * fail path.
 */
package com.quavivik.js.processor;

import com.quavivik.common.util.Logger;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.model.UploadResult;

import com.quavivik.interfaces.http.hjrequest.RequestCallback;

class ImageUploadCallback extends RequestCallback<UploadResult> {
    /**
     * The task supplies both the JS callback and the request data holding the success and fail
     * paths.
     */
    final ImageUploadTask task;

    ImageUploadCallback(ImageUploadTask task) {
        this.task = task;
    }

    @Override
    public boolean onRequestFail(UploadResult response, int statusCode) {
        super.onRequestFail(response, statusCode);

        String resultMessage;
        // With no response body the message is just the status code, e.g. "404"; otherwise it is
        // the response status followed directly by its message.
        if (response == null) {
            resultMessage = "" + statusCode;
        } else {
            resultMessage = response.getStatus() + response.getMessage();
        }
        Logger.info("upload fail" + resultMessage);
        String json = JsonResponseBuilder.create().setStatus(-1)
                .setMessage(resultMessage).toJson();

        JsBridge.callJSMethod(task.callback, task.data.getFailCallback(), json);
        return true;
    }

    @Override
    public void onRequestSuccess(UploadResult response, int statusCode) {
        super.onRequestSuccess(response, statusCode);
        String resultMessage;
        String json;
        // Success needs a response with a non-null, non-empty data list; anything else is reported
        // as a failure even though the request itself succeeded.
        if (response != null && response.getData() != null && response.getData().size() > 0) {
            Logger.info("upload success" + response);

            json = JsonResponseBuilder.create().put("url", response.getData().get(0).getPublishUrl()).toJson();
            JsBridge.callJSMethod(task.callback, task.data.getSuccessCallback(), json);
        } else {
            if (response == null) {
                resultMessage = "" + statusCode;
            } else {
                resultMessage = response.getStatus() + response.getMessage();
            }
            Logger.info("upload fail" + resultMessage);
            json = JsonResponseBuilder.create().setStatus(-1)
                    .setMessage(resultMessage).toJson();
            JsBridge.callJSMethod(task.callback, task.data.getFailCallback(), json);

        }

    }
}
