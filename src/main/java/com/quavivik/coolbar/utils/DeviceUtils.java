package com.quavivik.coolbar.utils;

import android.content.Context;

/** The device facts the BBS pages send and check. */
public class DeviceUtils {

	public static String getSystemVersion() {
		return com.quavivik.common.util.DeviceUtils.getOsVersion();
	}

	public static String getVersionName(Context context) {
		return com.quavivik.common.util.DeviceUtils.getVersionName(context);
	}

	/** Whether a network is connected, so requests are worth making. */
	public static boolean isNetwork(Context context) {
		return BBSUtil.isNetworkAvailable(context);
	}
}
