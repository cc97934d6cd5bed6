/*
 * Opens the image picker for up to the requested number of pictures. Each chosen path is
 * registered in ValueRegistry under an image local id, and the list of ids is sent to the success
 * path. The callback path gets status 0 before the dialog opens. An empty or null selection goes
 * to the cancel path, and a picker failure shows a toast and goes to the fail path.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.common.util.HashUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.imageselector.ImageSelector;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.api.ValueRegistry;
import com.quavivik.js.model.FileChooseImageData;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片
 */

public class ChooseImageProcessor implements JSModelProcessor{
    @Override
    public void process(final Context context, BaseJSModelData modelData, String callbackPath, final JSEventCallback jsCallback) {
        final FileChooseImageData data = (FileChooseImageData)modelData;
        // Sent before the user chooses anything, so status 0 means only that the picker was
        // requested.
        JsBridge.callJSMethod(jsCallback, callbackPath, JsonResponseBuilder.create().setStatus(0)
                .setMessage("success").toJson());

        ImageSelector.getInstance().showChooseDialog(context, null, data.getMaxPictureCount());
        ImageSelector.getInstance().setCallback(new ImageSelector.SelectCallback() {
            @Override
            public void onSuccess(ArrayList<String> paths) {
                // A null or empty selection counts as a cancel, and the cancel path receives an
                // empty string.
                if(paths == null || paths.size() <= 0){
                    //cancel
                    JsBridge.callJSMethod(jsCallback, data.getCancelCallback(), "");
                }else{
                    List<String> localids = new ArrayList<>();
                    for( int i = 0; i< paths.size();i++){
                        String pic_path = paths.get(i);
                        // The id is the image prefix plus a digest of the path. JavaScript
                        // receives only ids, and ImageUploadProcessor resolves an id back to the
                        // file through the registry.
                        String localid = "hjlocalresource://imageid" + HashUtils.Digest.digest(pic_path);
                        ValueRegistry.put(localid, pic_path);
                        localids.add(localid);
                    }
                    // The ids are sent as a list under "localIds", in the order the picker
                    // returned the paths.
                    String json = JsonResponseBuilder.create().put("localIds", localids).toJson();
                    JsBridge.callJSMethod(jsCallback, data.getSuccessCallback(), json);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showToast(context, msg);
                String mJsonStatus = JsonResponseBuilder.create().put("message", msg).toJson();
                JsBridge.callJSMethod(jsCallback, data.getFailCallback(), mJsonStatus);
            }
        });

    }
}
