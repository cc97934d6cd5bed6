/*
 * Saves the image from the click listener's web view and hit-test result once storage permission
 * is granted; a denial does nothing.
 */
package com.quavivik.browser.view;

import com.quavivik.permissiondispatcher.PermissionCallback;

class X5SaveImagePermissionCallback implements PermissionCallback {
    final X5SaveImageClickListener clickListener;

    X5SaveImagePermissionCallback(X5SaveImageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDenied() {

    }

    @Override
    public void onGranted() {
        clickListener.webView.saveImage(clickListener.hitTestResult);
    }
}
