/*
 * Opens the full-screen image viewer over every URL in the request, starting at the entry that
 * equals the current URL, and replies status 0 right after launching it.
 */
package com.quavivik.js.processor;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.imageselector.zoom.ZoomImage;
import com.quavivik.imageselector.zoom.ZoomImageActivity;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.model.FilePreviewImageData;

import java.util.ArrayList;

/**
 * 预览图片
 */

public class ImagePreviewProcessor implements JSModelProcessor {
    @Override
    public void process(Context context, BaseJSModelData modelData, String callbackPath, JSEventCallback jsCallback) {
        FilePreviewImageData data = (FilePreviewImageData)modelData;
        ArrayList<ZoomImage> images = new ArrayList<>();
        String currentUrl = data.getCurrentUrl();
        int index = 0;
        ArrayList<String> urlList = data.getUrls();
        // Every URL becomes a ZoomImage in request order. The index ends at the last match, so
        // urls [a, b, a] with current a open at position 2; with no match the viewer opens at 0.
        for (int i = 0; i < urlList.size(); i++) {
            String url = urlList.get(i);
            if (TextUtils.equals(url, currentUrl)) {
                index = i;
            }

            ZoomImage zoomImage = new ZoomImage();
            zoomImage.setUrl(url);
            images.add(zoomImage);
        }
        ZoomImageActivity.launchAtPosition(context, images, index);
        JsBridge.callJSMethod(jsCallback, callbackPath,
                JsonResponseBuilder.create().setStatus(0)
                        .setMessage("success").toJson());
    }
}
