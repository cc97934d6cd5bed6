/*
 * Callbacks for the screen turning on and off, added through MonitorManager.addScreenListener.
 */
package com.quavivik.framework.monitor;

public interface ScreenStateListener {
    public void onScreenOn();
    public void onScreenOff();
}
