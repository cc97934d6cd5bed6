package com.quavivik.dict.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quavivik.framework.app.AppConfig;
import com.quavivik.framework.env.HJEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {

    @Test
    public void manifestApplicationIsCreatedWithItsContext() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        assertSame(AppApplication.getInstance(), RuntimeEnvironment.getApplication());
        assertSame(AppApplication.getInstance().getApplicationContext(), AppApplication.appContext);
    }

    /** The environment-change broadcast switches the environment only when its sender holds the permission. */
    @Test
    public void environmentBroadcastSwitchesOnlyFromAHolderOfThePermission() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Constructor<AppConfig> make = AppConfig.class.getDeclaredConstructor();
        make.setAccessible(true);
        AppConfig config = make.newInstance();
        config.initWithoutSync(app);
        Intent change = new Intent(HJEnvironment.ACTION_ENV_CHANGED)
                .putExtra(HJEnvironment.EXTRA_PACKAGE_NAME, app.getPackageName())
                .putExtra(HJEnvironment.EXTRA_ENV_CODE, HJEnvironment.ENV_ALPHA.getCode());
        app.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HJEnvironment.ENV_RELEASE, config.getEnvironment());

        shadowOf(app).grantPermissions("com.quavivik.appmanager.permission.ENV_CHANGED");
        app.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HJEnvironment.ENV_ALPHA, config.getEnvironment());
    }
}
