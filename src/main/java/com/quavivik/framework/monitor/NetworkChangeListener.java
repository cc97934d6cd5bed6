/*
 * Callback notified of a network change, with the related NetworkInfo.
 */
package com.quavivik.framework.monitor;

import android.net.NetworkInfo;

public interface NetworkChangeListener {
    public void onNetworkChanged(NetworkInfo networkInfo);
}
