/*
 * Compresses an image off the main thread, then uploads the result to the given URL with an
 * ImageUploadCallback. If compression gives no path, the original file is uploaded instead. It
 * keeps the JS callback and request data so the callback can reach the success and fail paths.
 */
package com.quavivik.js.processor;

import android.text.TextUtils;

import com.quavivik.common.concurrent.BackgroundTask;
import com.quavivik.imageselector.utils.ImageCompressor;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.api.UploadHelper;
import com.quavivik.js.model.FileUploadImageData;

class ImageUploadTask extends BackgroundTask<String, String> {
    /** 本地图片路径 */
    final String localPath;
    /** 上传地址 */
    final String url;
    /** Js 回调 */
    final JSEventCallback callback;
    /** 数据 */
    final FileUploadImageData data;

    final ImageUploadProcessor processor;

    ImageUploadTask(ImageUploadProcessor processor, String srcPath, String localPath, String url, JSEventCallback callback, FileUploadImageData data) {
        super(srcPath);
        this.processor = processor;
        this.localPath = localPath;
        this.url = url;
        this.callback = callback;
        this.data = data;
    }

    @Override
    protected String onDoInBackground(String srcPath) {
        // Compresses from the localPath field; the srcPath argument is not read.
        return ImageCompressor.getCompressedPath(localPath);
    }

    @Override
    protected void onPostExecuteForeground(String result) {
        // A null or empty compressed path falls back to the original file, so the upload still
        // goes ahead when compression yields nothing.
        UploadHelper.upload((TextUtils.isEmpty(result)) ? localPath : result, url, new ImageUploadCallback(this));
    }

}
