package com.quavivik.dict.framework.permission.request;

import com.quavivik.dict.framework.permission.PermissionCallback;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 权限申请构造器
 */
public interface PermissionRequest2 {

    /**
     * 设置权限申请回调
     *
     * @param callback 权限申请回调
     * @return PermissionRequest2
     */
    @NotNull
    public PermissionRequest2 setCallback(@Nullable PermissionCallback callback);

    /**
     * 设置是否显示requestRationale过程
     *
     * @param showRationale true：显示，否则不显示
     * @return PermissionRequest2
     */
    @NotNull
    public PermissionRequest2 setRationale(boolean showRationale);

    /**
     * 设置rationale处理者
     *
     * @param handler rationale处理者
     * @return PermissionRequest2
     */
    @NotNull
    public PermissionRequest2 setRationaleHandler(@NotNull RationaleHandler<List<String>> handler);

    /**
     * 开始申请权限请求
     */
    public void start();
}
