package common;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/** Tells the push SDK when a screen comes to the front or leaves it. */
public class PushLifecycleHelper {

	public static void init(Context context) {
		JPushInterface.init(context);
	}

	public static void resume(Context context) {
		JPushInterface.onResume(context);
	}

	public static void pause(Context context) {
		JPushInterface.onPause(context);
	}
}
