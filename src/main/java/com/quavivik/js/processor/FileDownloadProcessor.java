/*
 * Reads the download URL, storage directory and file name from the request, then replies status 0
 * to the callback path without downloading anything. Objects.toString turns a null storage
 * directory into the text "null".
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.dict.utils.FileUtils2;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.model.FileDownloadData;

import java.util.Objects;

/**
 * 文件下载，目前只回复成功
 */

public class FileDownloadProcessor implements JSModelProcessor{

    @Override
    public void process(Context context, BaseJSModelData data, String callbackPath, JSEventCallback jsCallback) {
        FileDownloadData fileDownloadData = (FileDownloadData) data;
        String fileUrl = fileDownloadData.getUrl();
        String fileStorage = Objects.toString(FileUtils2.getStorageDir());
        String fileName = fileDownloadData.getFileName();

        JsBridge.callJSMethod(jsCallback, callbackPath,
                JsonResponseBuilder.create().setStatus(0)
                        .setMessage("success").toJson());
    }
}
