package com.quavivik.dict.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.quavivik.dict.R;
import com.quavivik.dict.configuration.ApplicationConfiguration;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.ui.activity.InternetAccessSettingActivity;
import com.quavivik.dict.ui.activity.ReviewIntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J38: a Me-tab settings row opens its screen, and the screen's choice is stored. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRowsTest {

    @Test
    public void networkRowOpensThePolicyScreenWhichStoresWifiOnly() {
        AppApplication.getInstance().startApp();   // what the splash runs before the Me tab
        ReviewIntroActivity host = Robolectric.buildActivity(ReviewIntroActivity.class).setup().get();
        // built as SettingElementLoader builds the rows of assets/settings.xml
        SettingElement row = new InternetAccessSettingElement(host, 3, "start");
        View view = row.createView();
        row.setUp(view);
        view.findViewById(R.id.settings_element_root).performClick();

        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(InternetAccessSettingActivity.class.getName(), started.getComponent().getClassName());

        InternetAccessSettingActivity screen =
                Robolectric.buildActivity(InternetAccessSettingActivity.class, started).setup().get();
        assertEquals("all", ApplicationConfiguration.getInstance().getHttpConnectionMethod());
        screen.findViewById(R.id.settings_internet_access_rb2).performClick();
        assertEquals("wifi_only", ApplicationConfiguration.getInstance().getHttpConnectionMethod());
    }
}
