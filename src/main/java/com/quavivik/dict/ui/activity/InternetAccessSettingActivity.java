/*
 * Settings screen with two radio buttons that choose whether HTTP connections may use any network
 * ("all") or Wi-Fi only ("wifi_only"). The stored value in ApplicationConfiguration preselects a
 * button, each change is written back at once, and when the screen exits the stored value is
 * reported as an analytics event under a localized label.
 */
package com.quavivik.dict.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quavivik.dict.R;
import com.quavivik.dict.configuration.ApplicationConfiguration;
import com.quavivik.dict.configuration.ApplicationConfiguration.ConfigFieldIds;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;

import java.util.HashMap;

/**
 * 描述：网络设置界面
 */

public class InternetAccessSettingActivity extends AbstractSettingsActivity {
    /**
     * 启动界面
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, InternetAccessSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.settings_internet_access_layout;
    }

    @Override
    protected void customInitialize() {
        super.customInitialize();
        RadioGroup group = findViewById(R.id.settings_internet_access_rbgroup);
        RadioButton access1 = findViewById(R.id.settings_internet_access_rb1);
        RadioButton wifi = findViewById(R.id.settings_internet_access_rb2);

        final ApplicationConfiguration appConfig = ApplicationConfiguration.getInstance();

        String methodValue = appConfig.getHttpConnectionMethod();
        // A stored value other than the two known strings leaves both buttons unchecked.
        if (methodValue.equals("all")) {
            access1.setChecked(true);
        } else if (methodValue.equals("wifi_only")) {
            wifi.setChecked(true);
        }

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String value;
                switch (checkedId) {
                    case R.id.settings_internet_access_rb1:
                        value = "all";
                        break;

                    case R.id.settings_internet_access_rb2:
                        value = "wifi_only";
                        break;

                    // Unknown ids return without writing, so the stored value is kept.
                    default:
                        return;
                }

                appConfig.setConfiguration(ConfigFieldIds.HTTP_CONNECTION_METHOD_ID, value, true);
            }
        });
    }

    @Override
    protected void exitWithAnimation() {
        // Reported before the exit animation starts, so the last choice is included.
        reportAccessSetting();
        super.exitWithAnimation();
    }

    protected void reportAccessSetting() {
        // Reads the stored configuration, not the radio buttons; a null or unknown value is
        // reported as an empty label.
        String result = (String) ApplicationConfiguration.getInstance().getConfiguration(ConfigFieldIds.HTTP_CONNECTION_METHOD_ID);
        String resultStr = "";
        if (result != null && result.equals("all")) {
            resultStr = getResources().getString(R.string.access_all);
        } else if (result != null && result.equals("wifi_only")) {
            resultStr = getResources().getString(R.string.access_wifi);
        }

        final HashMap<String, String> map = new HashMap<>();
        map.put("result",resultStr);
        BuriedPointReporter.reportEvent(this, BuriedPointType.MY_ONLINE,  map);
    }
}
