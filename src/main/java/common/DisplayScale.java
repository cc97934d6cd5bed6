package common;

import android.os.Environment;

/** Screen scale of the first app version, relative to a 320x480 baseline (set by BaseActivity). */
public class DisplayScale {
	public static float scaleX = 1f;
	public static float scaleY = 1f;
	/** Where the update service stores the downloaded app package (external storage). */
	public static String apkPath = Environment.getExternalStorageDirectory() + "/dict_update.apk";
}
