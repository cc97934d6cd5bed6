package com.quavivik.dict.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.quavivik.hsbase.HSBaseApplication;

/**
 * The dictionary's Application: keeps the application context under the names its callers use,
 * the main thread's id and handler, and runs the app's inits once the user has agreed to the
 * privacy policy ({@link #startApp()}, called by the splash and scheme screens).
 */
public class AppApplication extends HSBaseApplication {

    public static Context appContext;
    public static Context sApplicationContext;
    public static Context context;
    public static Context sContext;
    public static volatile boolean started;
    public static int mainThreadId;
    public static Handler mainHandler;

    private static AppApplication instance;

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        sApplicationContext = appContext;
        context = appContext;
        sContext = appContext;
        mainThreadId = Process.myTid();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /** Runs the inits that need the user's consent; once per process. */
    public synchronized void startApp() {
        if (started) {
            return;
        }
        started = true;
        // part F0
        com.quavivik.framework.app.AppConfig.getInstance().init(this);
        com.quavivik.interfaces.http.hjrequest.HjRequestFacade.INSTANCE.configure(
                new com.quavivik.http.restvolley.RestRequestManager(),
                new com.quavivik.http.commonimpl.HttpRequestImpl(),
                new com.quavivik.http.commonimpl.RequestHeaderSetter(),
                new com.quavivik.http.commonimpl.ApiCacheImpl());
        // part F1
        com.quavivik.silence.SilenceModeManager.INSTANCE.init(this, null);
        com.quavivik.privacypolicy.PolicyAgent.fetchPolicy();
        // The feedback service's app key and secret are not in the sources.
        com.quavivik.feedback.FeedbackHelper.init(this, "", "");
        // part A
        // part B
        // part D
        com.quavivik.pushsdk.PushSdkProvider.initPush(this);
        // part W
        com.quavivik.wordbook.agent.HJKitWordBookAgent.init();
        // part C
        com.quavivik.dict.framework.manager.LocalDictManager.syncLocalDicts();
        // part U1
        // part U2
        // part L
    }
}
