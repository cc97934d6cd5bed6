package com.quavivik.dict.framework.permission;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

import kotlin.Unit;

/** The settings round trip of the permission requests. */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    @Test
    public void settingsReturnLetsGoOfAScreenDestroyedBeforeItCameBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field callbacks = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        callbacks.setAccessible(true);
        int before = ((List<?>) callbacks.get(app)).size();
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();

        PermissionUtils.INSTANCE.requester(screen.get()).onSettingsReturn(() -> Unit.INSTANCE);
        screen.pause().stop().destroy();
        assertEquals(before, ((List<?>) callbacks.get(app)).size());
    }
}
