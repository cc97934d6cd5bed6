/*
 * Starts a background image upload when the request's uri is an image local id. The file path is
 * resolved through ValueRegistry, and compression and upload are handed to an ImageUploadTask on
 * the shared pool. The callback path receives status 0 at once whatever the uri. The outcome
 * arrives later through ImageUploadCallback.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.common.concurrent.PoolTaskRunner;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.api.ValueRegistry;
import com.quavivik.js.model.FileUploadImageData;

public class ImageUploadProcessor implements JSModelProcessor {

    private void uploadImage(FileUploadImageData data, String srcPath, String url, final JSEventCallback jsCallback) {
        // The same path is passed as both srcPath and localPath; the task compresses from
        // localPath.
        PoolTaskRunner.execute(new ImageUploadTask(this, srcPath, srcPath, url, jsCallback, data));

    }

    @Override
    public void process(Context context, BaseJSModelData modelData, String callbackPath, JSEventCallback jsCallback) {
        FileUploadImageData data = (FileUploadImageData) modelData;

        final String uri = data.getUri();
        // Only ids with the image prefix, as made by ChooseImageProcessor, start an upload.
        if(uri!=null&&uri.startsWith("hjlocalresource://imageid")){
            uploadImage(data, ValueRegistry.get(uri), data.getURL(),jsCallback);
        }

        JsBridge.callJSMethod(jsCallback, callbackPath,
                JsonResponseBuilder.create().setStatus(0)
                        .setMessage("success").toJson());
    }
}
