/*
 * Keeps a stack of weak references to activities. pushActivity adds one on top, getTopActivity
 * reads the top without removing it, and popActivity removes the topmost entry that holds the
 * given activity. The single instance is created when the class loads.
 */
package com.quavivik.framework.app;

import android.app.Activity;

import com.quavivik.common.util.Logger;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * activity栈控制类
 * 
 */
public class ActivityStack {

	private Stack<WeakReference<Activity>> activityStack = new Stack<WeakReference<Activity>>();

	private ActivityStack() {
		super();
	}

	private static final String TAG = "c";

	private static ActivityStack instance = new ActivityStack();

	public static ActivityStack getInstance() {
		return instance;
	}

	public Activity getTopActivity() {
		Logger.debug(TAG,"mActivityStartList = ");
		if (activityStack.isEmpty()) { return null; }
		// Also returns null when the top reference has been cleared by the garbage collector,
		// because cleared entries stay on the stack.
		return activityStack.peek().get();
	}

	public void pushActivity(Activity activity) {
		Logger.debug(TAG,"onStartActivity = ");
		activityStack.push(new WeakReference<Activity>(activity));
	}

	/**
	 * 从栈中移除与参数对应的activity
	 */
	public void popActivity(Activity activity) {
		Logger.debug(TAG,"onDestoryActivity = ");
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			if (activityStack.get(i).get() == activity) {
				activityStack.remove(i);
				break;
			}
		}
	}

}
