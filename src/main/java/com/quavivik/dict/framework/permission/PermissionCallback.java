/*
 * Both outcome hooks default to empty bodies, so subclasses override only what they need.
 */
package com.quavivik.dict.framework.permission;

public abstract class PermissionCallback {
    /**
     * 请求权限成功
     */
    public void onGranted() {
    }

    /**
     * 请求权限失败
     */
    public void onDenied() {
    }
}
