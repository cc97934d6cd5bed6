package com.torvalia.adsdk.lib.uniquecode;

import androidx.annotation.i0_2;

/**
 * Result of one OAID request; onError can follow onUpdate when onUpdate throws.
 */
public interface OAIDCallback {
    /**
     * 成功时
     */
    void onUpdate(@i0_2 String oaid);

    /**
     * 失败时
     */
    void onError(Throwable e);
}
