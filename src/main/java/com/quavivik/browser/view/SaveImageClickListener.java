/*
 * Handles the confirm button of the image-save dialog: it requests storage write permission and
 * hands the result to SaveImagePermissionCallback.
 */
package com.quavivik.browser.view;

import android.Manifest;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.quavivik.permissiondispatcher.PermissionItem;
import com.quavivik.permissiondispatcher.PermissionManager;

class SaveImageClickListener implements DialogInterface.OnClickListener {
    /**
     * SaveImagePermissionCallback reads both fields after the permission result, so the image
     * saved is the one hit at long-press time.
     */
    final HJWebView webView;
    final WebView.HitTestResult hitTestResult;

    SaveImageClickListener(HJWebView webView, WebView.HitTestResult hitTestResult) {
        this.webView = webView;
        this.hitTestResult = hitTestResult;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PermissionManager.getInstance(webView.getContext()).request(
                new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .rationalMessage("需要您授予相应权限才能正常工作，在设置->应用->权限中开启存储权限")
                        .needGotoSetting(true),
                new SaveImagePermissionCallback(this));
    }
}
