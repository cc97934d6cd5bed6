/*
 * Static UI helpers for Android screens. They cover layout-parameter factories with short size
 * constants, screen and density conversions, a tablet check, toasts that swallow their own errors,
 * progress-dialog builders and a shared registry of open activities. The dialogs are built but not
 * shown, so callers must call show() and dismiss them. The activity list is a static field that
 * holds strong references until removeActivity is called.
 */
package com.quavivik.coolbar.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class UIUtils {

	/**
	 * FILL_PARENT has the same value as MATCH_PARENT; these shorthands are meant as arguments to
	 * getLllp, getRllp and getFllp.
	 */
	public static final int LLF = LinearLayout.LayoutParams.FILL_PARENT;
	public static final int LLW = LinearLayout.LayoutParams.WRAP_CONTENT;

	public static final int RLF = RelativeLayout.LayoutParams.FILL_PARENT;
	public static final int RLW = RelativeLayout.LayoutParams.WRAP_CONTENT;

	public static final int FLF = FrameLayout.LayoutParams.FILL_PARENT;
	public static final int FLW = FrameLayout.LayoutParams.WRAP_CONTENT;

	public static LinearLayout.LayoutParams getLllp(int width, int height) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		return params;
	}

	public static RelativeLayout.LayoutParams getRllp(int width, int height) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		return params;
	}

	public static FrameLayout.LayoutParams getFllp(int width, int height) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		return params;
	}

	/**
	 * 获取屏幕宽度（像素）。
	 */
	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Reads the default display's metrics, so the width follows the current orientation.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		return width;
	}

	/**
	 * 通用长Toast显示，异常时忽略
	 * 
	 * @param ctx
	 * @param resId
	 */
	public static void showToastLong(Context ctx, int resId) {
		// Failures such as an unknown resource id, or showing from a thread without a Looper, are
		// ignored, so the toast simply does not appear.
		try {
			Toast.makeText(ctx, ctx.getText(resId), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			// 避免Toast异常造成Crash
		}
	}

	public static void showToastLong(Context ctx, String msg) {
		try {
			Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			// 避免Toast异常造成Crash
		}
	}

	/**
	 * 通用短Toast显示，异常时忽略
	 * 
	 * @param ctx
	 * @param msg
	 */
	public static void showToastShort(Context ctx, String msg) {
		try {
			Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			// 避免Toast异常造成Crash
		}
	}

	public static void showToastShort(Context ctx, int restId) {
		try {
			Toast.makeText(ctx, ctx.getText(restId), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			// 避免Toast异常造成Crash
		}
	}

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest value for positive inputs: 5 dp at
		// density 1.5 gives 7.5 + 0.5 = 8 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 判断设备是否是平板：屏幕尺寸为 SCREENLAYOUT_SIZE_LARGE 及以上时认为是平板。
	 */
	public static boolean isTablet(Context context) {
		// The size bits are masked out of screenLayout and compared by value, so both LARGE and
		// XLARGE screens count as tablets.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}


	public static ProgressDialog createLoadingDialog(Context context, int id) {
		ProgressDialog dialog = new ProgressDialog(context);

		dialog.setMessage(context.getText(id));
		dialog.setIndeterminate(true);

		return dialog;
	}

	public static ProgressDialog createLoadingDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setIndeterminate(true);
		return dialog;
	}
	
	public static ProgressDialog createLoadingDialog(Context context, String msg, int total) {

		try {
			ProgressDialog dialog = new ProgressDialog(context);
			dialog.setTitle(msg);
			dialog.setIndeterminate(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMax(total);
			dialog.setProgress(0);
			// The message starts as "0/total" and is not refreshed by setProgress, so callers must
			// update it themselves as progress changes.
			dialog.setMessage(dialog.getProgress() + "/" + dialog.getMax());
			return dialog;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null is returned only when building the dialog throws, so callers should check the
		// result.
		return null;
	}
	
	public static List<Activity> mListActivities = new ArrayList<Activity>();
	public static void addActivity(Activity activity) {
		// The contains() check keeps each activity in the list at most once.
		if (!mListActivities.contains(activity))
			mListActivities.add(activity);//把当前Activity添加到集合中  
	}
	public static void removeActivity(Activity activity) {
		mListActivities.remove(activity);
	}
}
