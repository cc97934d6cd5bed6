package com.quavivik.interfaces.common;

import kotlin.Metadata;

import androidx.annotation.Nullable;

/**
 * @param <T> 结果类型
 */
@Metadata(bv = {1, 0, 3}, d1 = "\0\u0014\n\u0002\u0018\u0002\n\0\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\bf\u0018\0*\u0006\b\0\u0010\u0001 \u00002\u00020\u0002J\u0019\u0010\u0005\u001a\u00020\u00042\b\u0010\u0003\u001a\u0004\u0018\u00018\0H&\u00a2\u0006\u0004\b\u0005\u0010\u0006J\u0019\u0010\u0007\u001a\u00020\u00042\b\u0010\u0003\u001a\u0004\u0018\u00018\0H&\u00a2\u0006\u0004\b\u0007\u0010\u0006J\b\u0010\b\u001a\u00020\u0004H&\u00a8\u0006\t", d2 = {"Lcom/quavivik/interfaces/common/c;", "T", "", "listener", "Lkotlin/v1;", "a", "(Ljava/lang/Object;)V", "b", "c", "common_release"}, k = 1, mv = {1, 4, 0})
public interface ResultListener<T> {
    void onSuccess(@Nullable T data);

    void onError(@Nullable T errorInfo);

    void onCancel();
}
