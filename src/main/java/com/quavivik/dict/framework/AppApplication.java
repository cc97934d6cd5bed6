package com.quavivik.dict.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.quavivik.browser.BrowserManager;
import com.quavivik.dict.ui.activity.LockScreenActivity;
import com.quavivik.dict.framework.manager.ActivityStackManager;
import com.quavivik.dict.framework.manager.LocalDictManager;
import com.quavivik.dict.framework.manager.LockScreenManager;
import com.quavivik.dict.framework.manager.PhoneMeManager;
import com.quavivik.feedback.FeedbackHelper;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.bisdk.api.BIInject;
import com.quavivik.dict.framework.bi.BiHandlerImpl;
import com.quavivik.framework.bi.BiManager;
import com.quavivik.dsp.DspSdk;
import com.quavivik.journalbi.journal.JournalBIApi;
import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.http.commonimpl.ApiCacheImpl;
import com.quavivik.http.commonimpl.HttpRequestImpl;
import com.quavivik.http.commonimpl.RequestHeaderSetter;
import com.quavivik.http.restvolley.RestRequestManager;
import com.quavivik.account.AccountConfig;
import com.quavivik.account.AccountSdk;
import com.quavivik.interfaces.http.hjrequest.HjRequestFacade;
import com.quavivik.privacypolicy.PolicyAgent;
import com.quavivik.pushsdk.PushSdkProvider;
import com.quavivik.silence.SilenceModeManager;
import com.quavivik.wordbook.agent.HJKitWordBookAgent;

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
        o.AppContext.sContext = appContext;
        mainThreadId = Process.myTid();
        mainHandler = new Handler(Looper.getMainLooper());
        // the splash reads the account (AccountManager) before the consent that runs startApp
        AppConfig.getInstance().setApplication(this);
        registerActivityLifecycleCallbacks(new ActivityStackManager.ActivityLifecycleObserver());
    }

    /** Runs the inits that need the user's consent; once per process. */
    public synchronized void startApp() {
        if (started) {
            return;
        }
        started = true;
        AppConfig.getInstance().init(this);
        HjRequestFacade.INSTANCE.configure(new RestRequestManager(), new HttpRequestImpl(),
                new RequestHeaderSetter(), new ApiCacheImpl());
        SilenceModeManager.INSTANCE.init(this, null);
        PolicyAgent.fetchPolicy();
        // The feedback service's app key and secret are not in the sources.
        FeedbackHelper.init(this, "", "");
        AppConfig.getInstance().registerModule(AccountConfig.class, AccountConfig.getInstance());
        AccountSdk.getInstance().init(this, null);
        BrowserManager.getInstance().openWithOptionsAndLoad(this, null);
        // the browser's pages (message centre, Q&A) ask the account module's sign-in
        com.quavivik.browser.account.AccountManager.getInstance().setDelegate(new BrowserAccountApi());
        PushSdkProvider.initPush(this);
        BIInject.registerBIApi(new JournalBIApi());
        BIInject.getApi().init(this);
        BiManager.getInstance().setTracker(new BiHandlerImpl());
        // The DSP app key, secret and channel are not in the sources.
        DspSdk.init(this, "", "", "");
        HJKitWordBookAgent.init();
        LocalDictManager.syncLocalDicts();
        // the screens' SimpleDraweeViews need Fresco started
        com.facebook.drawee.backends.pipeline.Fresco.initialize(this);
        // the phonetics course from assets/local/phone_me, then any newer one online
        PhoneMeManager.loadPhoneMeData();
        // the screen going off shows the word lock screen once the user's words suffice
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                LockScreenManager.getInstance().onLockScreenPaused();
                if (LockScreenManager.getInstance().isLockScreenOpen()) {
                    LockScreenActivity.launch(c);
                }
            }
        }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        // the eye-care overlay and the clipboard lookup as their switches were left
        com.quavivik.dict.eyecare.EyeCareManager.INSTANCE.processEyeCareMode(this);
        if ("open".equals(com.quavivik.dict.configuration.ApplicationConfiguration.getInstance().getConfiguration(com.quavivik.dict.configuration.ApplicationConfiguration.ConfigFieldIds.CLIPBOARD_FUNCTION_STATUS_ID))) {
            com.quavivik.dict.ui.activity.ClipboardSearchSettingActivity.startClipboardService(this);
        }
    }
}
