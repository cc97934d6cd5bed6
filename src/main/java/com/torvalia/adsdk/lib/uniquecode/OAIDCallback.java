/*
 * Receives the outcome of an OAID lookup: the ID on success, otherwise the error.
 */
package com.torvalia.adsdk.lib.uniquecode;

import androidx.annotation.MainThread;

public interface OAIDCallback {
    /**
     * 成功时
     */
    void onUpdate(@MainThread String oaid);

    /**
     * 失败时
     */
    void onError(Throwable e);
}
