/*
 * Background task that saves a share's base64 image and then either reports the save or continues
 * the share. All inputs come from the permission handler that starts it, and the saved path is
 * written back into that handler's ShareInfo before ShareProcessor.doShare is called.
 */
package com.quavivik.browser.processor;

import android.text.TextUtils;

import com.quavivik.common.util.ToastUtils;
import com.quavivik.restvolley.BackgroundTask;

class ShareImageSaveTask extends BackgroundTask<Object, String> {

    /**
     * Supplies the processor, context, share info and callbacks; the constructor's param is not
     * used by either step.
     */
    final SharePermissionHandler handler;

    ShareImageSaveTask(SharePermissionHandler handler, Object param) {
        super(param);
        this.handler = handler;
    }

    @Override
    protected String onDoInBackground(Object param) {
        // An empty result is treated as a failed save by the step after it.
        String imagePath = handler.processor.saveBase64Image(handler.context, handler.info.getBase64Image(),
                handler.info.getPlatform());
        return imagePath;
    }

    @Override
    protected void onPostExecuteForeground(String result) {
        // The download action only saves the image and shows a toast for the result. For any other
        // platform, a failed save ends the share silently, and the page's callback is not invoked.
        if (ShareProcessor.DOWNLOAD_ACTION.equals(handler.info.getPlatform())) {
            //保存图片的特殊处理
            ToastUtils.show(handler.context, TextUtils.isEmpty(result) ? "保存失败" : "图片已保存至相册");
        } else if (!TextUtils.isEmpty(result)) {
            handler.info.setImageUrl(result);
            handler.processor.doShare(handler.context, handler.info, handler.callbackName, handler.jsCallback);
        }
    }
}
