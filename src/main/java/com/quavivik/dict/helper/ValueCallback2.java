/*
 * Single-method callback that hands its implementer one boolean success flag.
 */
package com.quavivik.dict.helper;

public interface ValueCallback2 {
    void onStateChanged(boolean success);
}
