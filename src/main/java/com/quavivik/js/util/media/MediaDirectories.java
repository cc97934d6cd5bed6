/*
 * Builds and creates the folders where media is cached, under one cache root plus a per-package
 * folder on external storage. getCacheDir picks the root: the context's external cache dir when
 * the version check passes, otherwise a path under external storage's Android/data/<package>,
 * which it creates and marks with a .nomedia file; getCacheDirPath falls back to the internal
 * cache dir. Each get*Dir wraps its matching path builder and calls mkdirs, ignoring the result,
 * so the returned File may not exist.
 */
package com.quavivik.js.util.media;

import android.content.Context;
import android.os.Environment;

import com.quavivik.common.util.AndroidVersionUtils;

import java.io.File;
import java.io.IOException;

public class MediaDirectories {
	
	/**
	 * Read once at class load, so every path built here uses the external storage root seen at
	 * that moment.
	 */
	private static final String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	
	private static String appFolderName = "/HJApp";
	
	public static File getAudioDir(Context context) {
		File dir = new File(getAudioDirPath(context));
		// The result of mkdirs is not checked, so the directory may still be missing.
		dir.mkdirs();
		return dir;
	}
	
	public static String getAudioDirPath(Context context) {
		// If no cache dir is available the base is an empty string, so the result is just the
		// separator followed by "audio".
		return getCacheDirPath(context) + File.separator + "audio";
	}
	
	public static File getCacheDir(Context context) {
		File dir = null;
		if (AndroidVersionUtils.isSdkAtLeastFroyo()) {
			dir = context.getExternalCacheDir();
		}
		
		if (dir == null) {
			// Used when the version check fails or getExternalCacheDir returns null, for example
			// when external storage is unavailable.
			String cacheRoot = "/Android/data/" + context.getPackageName();
			dir = new File(externalRoot + cacheRoot);
		}
		
		dir.mkdirs();
		// An empty .nomedia file tells the Android media scanner to skip this folder, so cached
		// media stays out of galleries and players; a failure to create it is only printed.
		File file = new File(dir.getAbsolutePath()+"/.nomedia");
	    if(!file.exists())
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		// Returns null when the directory could not be created, which is why getCacheDirPath
		// checks for null.
		if (dir.exists()) {
			return dir;
		} else {
			return null;
		}
	}
	
	public static String getCacheDirPath(Context context) {
		// Falls back to the app's internal cache dir; empty string when neither is available.
		File cacheDir = getCacheDir(context);
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		String cachePath = "";
		if (cacheDir != null) {
			cachePath = cacheDir.getAbsolutePath();
		}
		return cachePath;
	}
	
	public static File getDataDir(Context context) {
		File dir = new File(getDataDirPath(context));
		dir.mkdirs();
		return dir;
	}
	
	public static String getDataDirPath(Context context) {
		return getCacheDirPath(context) + File.separator + "data";
	}
	
	public static File getImageDir(Context context) {
		File dir = new File(getImageDirPath(context));
		dir.mkdirs();
		return dir;
	}
	
	public static String getImageDirPath(Context context) {
		return getCacheDirPath(context) + File.separator + "image";
	}
	
	public static File getObjectDir(Context context) {
		File dir = new File(getObjectDirPath(context));
		dir.mkdirs();
		return dir;
	}
	
	public static String getObjectDirPath(Context context) {
		return getCacheDirPath(context) + File.separator + "object";
	}
	
	public static File getVideoDir(Context context) {
		File dir = new File(getVideoDirPath(context));
		dir.mkdirs();
		return dir;
	}
	
	public static String getVideoDirPath(Context context) {
		return getCacheDirPath(context) + File.separator + "video";
	}
	
	public static File getPackageDir(Context context) {
		File dir = new File(getPackageDirPath(context));
		dir.mkdirs();
		return dir;
	}
	
	/**
	 * Uses only the last package segment, e.g. "com.example.app" becomes "app" and gives
	 * externalRoot + "/HJApp/app"; a name without a dot is kept whole.
	 */
	public static String getPackageDirPath(Context context) {
		String packageName = context.getPackageName();
		int index = packageName.lastIndexOf('.');
		packageName = index < 0 ? packageName : packageName.substring(index + 1);
		
		return externalRoot + appFolderName + "/" + packageName;
	}
	
}
