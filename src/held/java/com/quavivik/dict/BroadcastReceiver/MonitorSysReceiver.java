/*
 * Reacts to system package broadcasts. When the removed package's data string matches one fixed
 * package URI, it sets two first-run flags in the shared application configuration back to "true",
 * so the related first-time behaviour can run again.
 */
package com.quavivik.dict.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavivik.dict.configuration.ApplicationConfiguration;

/**
 * 监听系统的广播
 *
 */
public class MonitorSysReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	    if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
	    }
	    if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
	        String dataString = intent.getDataString();
	        // Calling equals on the literal means a null data string simply fails the match
	        // instead of throwing.
	        if("package:com.hjwordgames".equals(dataString)){
	        	ApplicationConfiguration appConfig = ApplicationConfiguration.getInstance(context);
				appConfig.setConfiguration(ApplicationConfiguration.ConfigFieldIds.RAW_WORD_IS_FIRST_ID, "true");
				appConfig.setConfiguration(ApplicationConfiguration.ConfigFieldIds.CICHANG_IS_FIRST_ID, "true");
	        }
	    }
	}
}
