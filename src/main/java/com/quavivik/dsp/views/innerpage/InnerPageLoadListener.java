/*
 * Notified with the ad image URL once one is found, or of failure.
 */
package com.quavivik.dsp.views.innerpage;

public interface InnerPageLoadListener {
    void onLoaded(InnerPageImage image);
    void onFailed();
}
