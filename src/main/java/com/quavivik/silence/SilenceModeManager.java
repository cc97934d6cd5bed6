/*
 * A single enum instance applies gray mode through a SilenceModeCore, gated by SilenceSettings.
 * init stores the activity classes to gray, loads the saved settings and starts a background
 * config fetch. When gray mode is enabled with global scope, init also registers lifecycle
 * callbacks that gray matching activities as they are created. Views are grayed only through
 * explicit calls while the scope is element. A fetch only updates stored preferences, which
 * SilenceSettings loads at the next init.
 */
package com.quavivik.silence;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public enum SilenceModeManager {
    INSTANCE;
    /**
     * Every silence and restore call goes through this one core.
     */
    private SilenceModeCore silenceModeCore = new DefaultSilenceModeCore();
    /**
     * Set by the two-argument init; when true, every created activity is grayed, not only the
     * listed ones.
     */
    private boolean all = false;
    /**
     * Activity classes to gray when all is false; each init call appends to this list.
     */
    private List<Class> includeActicitys = new ArrayList<>();

    public void checkAndSwitchActivityToSilenceMode(Activity _activity) {
        Log.e("silence", "checkAndSwitchActivityToSilenceMode " + SilenceSettings.isSilenceEnabled());
        Log.e("silence", "checkAndSwitchActivityToSilenceMode " + SilenceSettings.getSilenceScope());
        // Only the global scope grays whole activities; with element scope this does nothing.
        if (SilenceSettings.isSilenceEnabled() && SilenceSettings.getSilenceScope() == SilenceScope.GLOBE)
            silenceModeCore.silenceActivity(_activity);
    }

    public void checkAndSwitchTotalActivityToSilenceMode(Application application) {
        // The decision to register is made here, from the settings loaded at init, so a later
        // config change does not add or remove the callbacks.
        if (SilenceSettings.isSilenceEnabled() && SilenceSettings.getSilenceScope() == SilenceScope.GLOBE) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    // Only creation is hooked, so activities created before registration stay in
                    // color.
                    if (all || includeActicitys.contains(activity.getClass())) {
                        checkAndSwitchActivityToSilenceMode(activity);
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }
            });
        }
    }

    public void checkAndSwitchViewToSilenceMode(View v) {
        Log.e("silence", "checkAndSwitchViewToSilenceMode " + SilenceSettings.isSilenceEnabled());
        Log.e("silence", "checkAndSwitchViewToSilenceMode " + SilenceSettings.getSilenceScope());
        // Views are grayed only under element scope, the opposite of the activity check.
        if (SilenceSettings.isSilenceEnabled() && SilenceSettings.getSilenceScope() == SilenceScope.ELEMENT)
            silenceModeCore.silenceView(v);
    }

    /**
     * The short form grays every activity: it sets all and passes an empty class list.
     */
    public void init(Context context, String url) {
        all = true;
        init(context, url, new ArrayList<>(0));
    }

    public void init(Context context, String url, List<Class> _clas) {
        // Settings are initialized first, because fetchConfig's callbacks write through the
        // preferences set up there, and the registration check reads the loaded values.
        includeActicitys.addAll(_clas);
        SilenceSettings.init(context, url);
        SilenceSettings.fetchConfig(null);
        checkAndSwitchTotalActivityToSilenceMode((Application) context.getApplicationContext());
    }

    /**
     * Restores without checking any settings.
     */
    public void switchActivityToOrigineMode(Activity activity) {
        silenceModeCore.restoreActivity(activity);
    }

    public void switchViewToOriginMode(View v) {
        silenceModeCore.restoreView(v);
    }
}
