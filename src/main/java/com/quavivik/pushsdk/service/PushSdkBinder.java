/*
 * Binder that hands out its PushSdkService through a weak reference, so getService returns null
 * before onBind or after the service is collected.
 */
package com.quavivik.pushsdk.service;

import android.os.Binder;

import java.lang.ref.WeakReference;

public class PushSdkBinder extends Binder {
    private WeakReference<PushSdkService> weakService;

    public PushSdkService getService() {
        return weakService == null ? null : weakService.get();
    }

    public void onBind(PushSdkService service) {
        weakService = new WeakReference<>(service);
    }
}
