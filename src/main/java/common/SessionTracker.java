package common;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/** Reports each screen's session to Umeng analytics. */
public class SessionTracker {

	public static void setEnabled(boolean enabled) {
		MobclickAgent.openActivityDurationTrack(enabled);
	}

	public static void init(Context context) {
		MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
	}

	public static void start(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void onResumed(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void onPaused(Context context) {
		MobclickAgent.onPause(context);
	}
}
