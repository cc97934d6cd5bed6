// Stand-in for the GDT (Tencent ad network) splash SDK, which no registry serves. There is no ad
// server: the splash shows nothing and tells its listener at once that no ad came.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    /** The error code a request gets when no ad fills the slot. */
    public static final int NO_AD = 5004;

    public SplashAD(Activity activity, ViewGroup container, View skipContainer, String appId, String posId,
            SplashADListener listener, int fetchDelay) {
        if (listener != null) {
            listener.onNoAD(new AdError(NO_AD, "no ad"));
        }
    }
}
