package com.quavivik.framework.automaticupdate.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.quavivik.framework.app.AppConfig;

/**
 * Static helpers for the update flow: installed version code, a cached broadcast action read from
 * manifest meta-data, APK file naming, an external storage check and a fixed notification id.
 */
public class UpdateUtils {
	
	public static final int getVersionCode(Context context) {
		PackageInfo pi  = null;
		final PackageManager pm = context.getPackageManager();
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(pi != null){
			return pi.versionCode;
		}
		// Returns 0 when the package info cannot be found.
		return 0;
	}

	private static String cachedBroadcastAction = "";

	public static String getBroadcastAction(final Context context){
		// Only a non-empty value counts as cached, so when the meta-data key is missing or empty
		// it is read again on every call.
		if(TextUtils.isEmpty(cachedBroadcastAction)){
			String action = readMetaData(context, "VERSION_UPGRADE_BROADCAST");
			if(action != null){
				cachedBroadcastAction = action;
			} else {
				cachedBroadcastAction = "";
			}
		}
		return cachedBroadcastAction;
	}
	
	public static String getSessionId(){
		// Returns the channel from AppConfig, not a separate session value.
		return AppConfig.getInstance().getChannel();
	}
	
	public static String getApkFileName(Context context){
		if(context == null){
			// A null context yields "", which would make callers build a path with no file name.
			return "";
		}
		return context.getPackageName() + ".apk";
	}

	private static String readMetaData(Context context, String key) {
		if (context != null) {
			try {
				ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				if (appInfo.metaData == null) {
					return null;
				}
				// The value is cast to String, so meta-data stored as another type throws
				// ClassCastException, which is not caught here.
				return (String) appInfo.metaData.get(key);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}
	
	public static boolean isSdCardMounted() {
		// True only for MEDIA_MOUNTED; read-only and other states count as not mounted.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		}
		return false;
	}

	public static int getNotificationId(){
		return 101;
	}
}
