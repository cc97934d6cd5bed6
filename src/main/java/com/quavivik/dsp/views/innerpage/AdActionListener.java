/*
 * Receives impression and click events with the ad's target link, and decides whether the inner
 * page opens.
 */
package com.quavivik.dsp.views.innerpage;

public interface AdActionListener {

    void onImpression(String link);
    void onClick(String link);
    boolean shouldOpenInPage();
}
