/*
 * Reacts to package broadcasts: when one specific package is removed, two first-run flags in the
 * application configuration are set back to "true"; other packages and actions leave the
 * configuration unchanged.
 */
package com.quavivik.dict.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavivik.dict.configuration.ApplicationConfiguration;

/**
 * 监听系统广播
 */
public class MonitorSysReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 安装应用时不做处理
        intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED);
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {// 卸载应用
            // getDataString includes the package: scheme prefix, so the comparison uses the full
            // prefixed form.
            String packageName = intent.getDataString();
            if (!"package:com.hjwordgames".equals(packageName)) {
                return;
            }
            ApplicationConfiguration config = ApplicationConfiguration.getInstance();
            config.setConfiguration(ApplicationConfiguration.ConfigFieldIds.RAW_WORD_IS_FIRST_ID, "true");
            config.setConfiguration(ApplicationConfiguration.ConfigFieldIds.CICHANG_IS_FIRST_ID, "true");
        }
    }

}
