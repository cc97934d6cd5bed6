/*
 * Uploads one local file named by JS data as a multipart POST through UploadClient. A success goes
 * to the success callback named in the upload data, while a missing file or a failed request goes
 * to the call's own callback with JsBridge.STATUS_FAIL.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.framework.app.AppConfig;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.model.NetworkUploadData;
import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.restvolley.webapi.request.PostRequest;

import java.io.File;
import java.util.Map;

import upload.UploadClient;

/**
 * 网络图片上传请求
 *
 */
public class NetworkUploadProcessor implements JSModelProcessor {

    public static final String KEY_FILE = "file";

    @Override
    public void process(Context context, BaseJSModelData data, final String callback, final JSEventCallback callbackToJs) {
        final NetworkUploadData uploadData = (NetworkUploadData) data;

        // Null data returns silently, with no reply to JS.
        if (uploadData == null) return;

        final File file = new File(uploadData.getFilePath());
        // The file must exist when the call arrives; otherwise the reply is "file is empty." and
        // no request is sent.
        if (file.exists()) {
            // Built with the application context from AppConfig, not the context passed in.
            UploadClient client = new UploadClient(AppConfig.getInstance().getContext());
            // Host and path are joined as they are, so any separator must be in one of them, e.g.
            // host "h" and path "/up" give "h/up"; the file goes under the part name "file".
            PostRequest request = client.url(uploadData.getHost() + uploadData.getPath())
                    .headers(uploadData.getHeaders())
                    .addFile(KEY_FILE, file)
                    .post();
            request.execute(String.class, new ResponseCallback<String>() {
                // The server's body is preferred as the message, with errorMessage used only when
                // the body is null.
                @Override
                public void onFail(int statusCode, String result, Map<String, String> headers, boolean isCache, long cacheTime, String errorMessage) {
                    // The call's own callback takes the failure, as it does when the permission is denied.
                    JsBridge.callJSMethod(callbackToJs, callback, JsonResponseBuilder.create().setStatus(JsBridge.STATUS_FAIL)
                            .setMessage(result != null ? result : errorMessage).toJson());
                }

                @Override
                public void onSuccess(int statusCode, String response, Map<String, String> headers, boolean isCache, long cacheTime, String errorMessage) {
                    // The raw response text is passed as it is, not wrapped by
                    // JsonResponseBuilder; a null response arrives as "null".
                    JsBridge.callJSMethod(callbackToJs, uploadData.getSuccessCallback(), String.valueOf(response));
                }
            });
        } else {
            JsBridge.callJSMethod(callbackToJs, callback, JsonResponseBuilder.create().setStatus(JsBridge.STATUS_FAIL)
                    .setMessage("file is empty.").toJson());
        }
    }

}
