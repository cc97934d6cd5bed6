/*
 * Lifecycle hooks that ParamsMonitor forwards resume and pause events to, when an agent is set.
 */
package com.quavivik.hjwordbookuikit;

import android.app.Activity;

public interface IAnalyticAgent
{
	void onActivityResume(Activity activity);
	void onActivityPause(Activity activity);
	void onFragmentResume(Activity activity);
	void onFragmentPause(Activity activity);
}
