package com.quavivik.dict.push;

import android.content.Context;

import com.quavivik.pushsdk.utils.AndroidUtils;

/** The app facts that HJPushServiceProvider hands to the push service. */
public class HJPushUtil {

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getPackageChannel(Context context) {
		return AndroidUtils.getChannel(context);
	}

	public static String getVersionInfo(Context context) {
		return AndroidUtils.getVersionName(context);
	}
}
