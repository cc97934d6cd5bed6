/*
 * Builds the notification settings screen from the element list in settings_notification.xml.
 * customInitialize creates one view per element, sets it up and adds it to the container, storing
 * each view in settingViews at the same index as its element. Each onResume then refreshes every
 * view, passing the system notification status to status elements so the screen shows the current
 * state on every return.
 */
package com.quavivik.dict.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quavivik.common.util.NotificationUtils;
import com.quavivik.dict.R;
import com.quavivik.dict.ui.settings.NotificationStatusSettingElement;
import com.quavivik.dict.ui.settings.SettingElement;
import com.quavivik.dict.utils.SettingElementLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置界面入口
 *
 * @see AbstractSettingsActivity
 */
public class NotificationSettingActivity extends AbstractSettingsActivity {
    public static final String SETTINGS_FILE = "settings_notification.xml";

    private ArrayList<View> settingViews = new ArrayList<View>();
    private List<SettingElement> settingElements;
    private LinearLayout settingsContainer;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, which Android requires when
     * starting an activity from such a context.
     */
    public static void startNotificationSettings(Context context) {
        Intent it = new Intent(context, NotificationSettingActivity.class);
        if (!(context instanceof Activity)) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(it);
    }

    @Override
    protected void customInitialize() {
        super.customInitialize();
        settingsContainer = (LinearLayout) findViewById(R.id.ll_notification_setting);
        settingElements = SettingElementLoader.loadSettingElements(this, SETTINGS_FILE);
        // Index i in settingViews must match index i in settingElements; refreshSettings depends
        // on that pairing.
        for (int i = 0; i < settingElements.size(); ++i) {
            SettingElement element = settingElements.get(i);

            View settingView = element.createView();
            element.setUp(settingView);

            settingViews.add(settingView);
            settingsContainer.addView(settingView);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshSettings();
    }

    /**
     * Does nothing while settingElements is still null, before customInitialize has loaded it.
     */
    public void refreshSettings() {
        if (settingElements != null) {
            for (int i = 0; i < settingElements.size(); ++i) {
                SettingElement element = settingElements.get(i);
                // Status elements get the current system notification state as data; all other
                // elements refresh from their own state.
                if (element instanceof NotificationStatusSettingElement) {
                    element.updateViewWithData(settingViews.get(i), NotificationUtils.getNotificationStatus(this));
                } else
                    element.updateView(settingViews.get(i));
                // setUp runs again after each update, as it did once when the view was created.
                element.setUp(settingViews.get(i));
            }
        }
    }
}
