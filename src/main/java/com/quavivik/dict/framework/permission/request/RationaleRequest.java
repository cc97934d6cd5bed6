/*
 * Lets a rationale step either continue the permission request or abandon it.
 */
package com.quavivik.dict.framework.permission.request;

public interface RationaleRequest {
    /**
     * 执行权限申请
     */
    public void execute();

    /**
     * 取消权限申请
     */
    public void cancel();
}
