/*
 * Receives the outcome of the storage permission request made by ShareProcessor.process for shares
 * that carry a base64 image. It holds everything the rest of the share needs; on grant it passes
 * itself to a ShareImageSaveTask, which saves the image and resumes the share.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.model.ShareInfo;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.js.JSEventCallback;
import com.quavivik.permissiondispatcher.PermissionCallback;
import com.quavivik.restvolley.TaskExecutor;

class SharePermissionHandler implements PermissionCallback {

    /**
     * These fields are the state ShareImageSaveTask reads; they are set once in the constructor
     * and never reassigned.
     */
    final ShareProcessor processor;
    final Context context;
    final ShareInfo info;
    final String callbackName;
    final JSEventCallback jsCallback;

    SharePermissionHandler(ShareProcessor processor, Context context, ShareInfo info,
                           String callback, JSEventCallback jsCallback) {
        this.processor = processor;
        this.context = context;
        this.info = info;
        this.callbackName = callback;
        this.jsCallback = jsCallback;
    }

    @Override
    public void onDenied() {
        // A denial only shows a toast; the page's callback is never invoked, so the page gets no
        // reply.
        ToastUtils.show(context, "需要您授予相应权限才能正常工作");
    }

    @Override
    public void onGranted() {
        // The null param is fine because the task reads all of its inputs from this handler.
        TaskExecutor.execute(new ShareImageSaveTask(this, null));
    }
}
