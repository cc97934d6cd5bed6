package com.quavivik.browser;

/**
 * Interface to notify back to caller when the web page finishes
 */
public interface FinishListener {
    /**
     * Passed through WebViewLauncher.openInternal. A null listener there means no callback.
     */
    public void onFinish();
}
