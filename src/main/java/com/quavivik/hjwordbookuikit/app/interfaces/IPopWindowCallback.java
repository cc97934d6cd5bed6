/*
 * Callback notified when a pop-up window is shown and when it is dismissed.
 */
package com.quavivik.hjwordbookuikit.app.interfaces;

public interface IPopWindowCallback {

    void onShowPopWindow();
    void onDismissPopWindow();
}
