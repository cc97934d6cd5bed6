package com.quavivik.dict.framework.permission.request;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the denied permissions and a RationaleRequest to resume or abandon the request.
 */
public interface RationaleHandler<T> {
    /**
     * 动态权限rationale处理者
     *
     * @param context   上下文
     * @param denied 拒绝对权限列表
     * @param execute   执行者
     */
    public void showRationale(@NotNull Context context, T denied, @NotNull RationaleRequest execute);
}
