/*
 * Finishes the image-save flow once storage permission is granted by passing the captured hit
 * result back to the web view; a denial ends the flow silently.
 */
package com.quavivik.browser.view;

import com.quavivik.permissiondispatcher.PermissionCallback;

class SaveImagePermissionCallback implements PermissionCallback {
    final SaveImageClickListener clickListener;

    SaveImagePermissionCallback(SaveImageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDenied() {
    }

    @Override
    public void onGranted() {
        // Reads the listener's fields rather than keeping its own copy.
        clickListener.webView.saveImage(clickListener.hitTestResult);
    }
}
