/*
 * Process-wide holder for the screen, network and phone receivers, all registering through one
 * context taken from AppConfig when the instance is built. Callers add or remove listeners through
 * the typed methods. Each receiver calls back into registerReceiver or unregisterReceiver here as
 * its listener list fills or empties. The single instance is created lazily with double-checked
 * locking.
 */
package com.quavivik.framework.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.quavivik.framework.app.AppConfig;

public final class MonitorManager {

    private static MonitorManager sInstance = null;
    /**
     * Context read from AppConfig once, when the singleton is built; every receiver registration
     * and unregistration uses it.
     */
    private Context mContext = AppConfig.getInstance().getApplication();
    /**
     * Field initializers run in order, and PhoneStateReceiver calls getContext() in its
     * constructor, so mContext must stay declared above these receivers.
     */
    private ScreenReceiver mScreenReceiver = new ScreenReceiver(this);
    private NetworkReceiver mNetworkReceiver = new NetworkReceiver(this);
    private PhoneStateReceiver mPhoneReceiver = new PhoneStateReceiver(this);

    private MonitorManager() {}

    public static MonitorManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each building an instance.
        if (null == sInstance) {
            synchronized (MonitorManager.class) {
                if (null == sInstance) {
                    sInstance = new MonitorManager();
                }
            }
        }

        return sInstance;
    }

    public void addNetworkListener(NetworkChangeListener listener) {
        mNetworkReceiver.addListener(listener);
    }

    public void addScreenListener(ScreenStateListener listener) {
        mScreenReceiver.addListener(listener);
    }

    public void addPhoneListener(PhoneCallListener listener) {
        mPhoneReceiver.addListener(listener);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Package-private, so only receivers in this package register through the shared context.
     */
    void registerReceiver(IntentFilter filter, BroadcastReceiver receiver) {
        mContext.registerReceiver(receiver, filter);
    }

    public void removeNetworkListener(NetworkChangeListener listener) {
        mNetworkReceiver.removeListener(listener);
    }

    public void removeScreenListener(ScreenStateListener listener) {
        mScreenReceiver.removeListener(listener);
    }

    public void removePhoneListener(PhoneCallListener listener) {
        mPhoneReceiver.removeListener(listener);
    }

    /**
     * Called by a receiver once its last listener has been removed.
     */
    void unregisterReceiver(BroadcastReceiver receiver) {
        mContext.unregisterReceiver(receiver);
    }

}
