/*
 * Callback pair that reports a permission request's outcome, granted or denied.
 */
package com.quavivik.permissiondispatcher;

public interface PermissionCallback {
    public void onGranted();
    public void onDenied();
}
