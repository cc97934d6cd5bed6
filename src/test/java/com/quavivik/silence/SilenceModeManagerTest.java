package com.quavivik.silence;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SilenceModeManagerTest {

    private static void storeConfig(Application app, boolean enabled, int scope) {
        app.getSharedPreferences("SilenceMode", Context.MODE_PRIVATE).edit()
                .putBoolean(SilenceSettings.SILENCE_FLAG_KEY, enabled)
                .putInt(SilenceSettings.SILENCE_SCOPE_KEY, scope).commit();
    }

    @Test
    public void storedElementScopeGraysMarkedViews() {
        Application app = RuntimeEnvironment.getApplication();
        storeConfig(app, true, 0);
        SilenceModeManager.INSTANCE.init(app, "http://localhost:9/silence");

        View view = new View(app);
        SilenceModeManager.INSTANCE.checkAndSwitchViewToSilenceMode(view);
        assertEquals(View.LAYER_TYPE_HARDWARE, view.getLayerType());
    }

    @Test
    public void globalScopeLeavesSingleViewsAlone() {
        Application app = RuntimeEnvironment.getApplication();
        storeConfig(app, true, 1);
        SilenceModeManager.INSTANCE.init(app, "http://localhost:9/silence");

        View view = new View(app);
        SilenceModeManager.INSTANCE.checkAndSwitchViewToSilenceMode(view);
        assertEquals(View.LAYER_TYPE_NONE, view.getLayerType());
        assertEquals(SilenceScope.GLOBE, SilenceSettings.getSilenceScope());
    }
}
