package com.quavivik.framework.automaticupdate.utils;

import android.text.TextUtils;

import com.quavivik.framework.bi.BiManager;

/**
 * Reports upgrade errors to BiManager under a fixed module name, skipping any event whose code is
 * null or empty.
 */
public class UpgradeStatistics {

	public static final String BI_MODULE = "com.quavivik.upgrade";

	public static final String CODE_DOWNLOAD_FAILED = "1";

	public static void trackEvent(String code, String content){
		if(!TextUtils.isEmpty(code)){
			BiManager.getInstance().logModuleError(null, BI_MODULE, code, content);
		}
	}
}
