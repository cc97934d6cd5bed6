/*
 * Warms up the X5 web kernel in a background service. onCreate hands TBS settings to QbSdk, starts
 * X5 environment init with the shared callback, pre-initialises the core when it is not yet ready,
 * and then logs a start event. The callback logs an end event when core init finishes. It stops
 * the service only when view init reports success, so a failed view init leaves the service
 * running.
 */
package com.quavivik.browser.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.quavivik.common.util.Logger;
import com.quavivik.framework.bi.BiManager;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

/**
 * 使用X5浏览器内核 需要提前设置参数、预加载内核
 */
public class PreLoadX5Service extends Service {


    public static String PRELOAD_START_EVENT = "web_x5_preload_start";
    public static String PRELOAD_END_EVENT = "web_x5_preload_end";

    /**
     * 设置X5参数
     */
    private void initX5Environment() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);

        QbSdk.initTbsSettings(map);

        // The callback field is set by its initializer at construction, so it already exists when
        // onCreate reaches this line.
        QbSdk.PreInitCallback cb = preInitCallback;
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }


    /**
     * 预加载TBS内核
     */
    private void preInitTbsCore() {
        // Skips preInit when the core already reports as initialised, so a repeated start of the
        // service does not run it again.
        if (!QbSdk.isTbsCoreInited()) {
            QbSdk.preInit(getApplicationContext(), null);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initX5Environment();

        preInitTbsCore();

        BiManager.getInstance().logPageViewWithExtrasInContext(getApplicationContext(), PRELOAD_START_EVENT, new HashMap<>());

        Logger.debug("kkkkkkkk", "PreLoadX5Service");
    }

    /**
     * Stopping and the end event are separate: core init logs the end event, and only a successful
     * view init calls stopSelf.
     */
    QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {
        @Override
        public void onViewInitFinished(boolean b) {
            Logger.debug("kkkkkkkk", "onViewInitFinished : " + b);
            if( b ){
                stopSelf();
            }
        }

        @Override
        public void onCoreInitFinished() {
            Logger.debug("kkkkkkkk", "onCoreInitFinished ");
            BiManager.getInstance().logPageViewWithExtrasInContext(getApplicationContext(), PRELOAD_END_EVENT, new HashMap<>());
        }
    };
}
