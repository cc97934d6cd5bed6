/*
 * Shows toasts in two ways. makeToast and makeCustomToast build a fresh toast from the custom
 * st_layout_customtoast layout, which the caller must show. The showToast overloads share one
 * static toast slot instead.
 */
package com.quavivik.studytool.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.studytool.R;

import java.util.Objects;

public class ToastUtil {

	private static Toast toast = null;
	private static Context context;

	/**
	 * @deprecated
	 */
	@Deprecated
	public static Toast getToast() {
		Objects.requireNonNull(toast, "call init before using toast");
		return toast;
	}

	/**
	 * 创建 toast
	 * 使用自定义布局的toast
	 */
	public static Toast makeToast(Context context, int message, int time) {
		return makeCustomToast(context, context.getString(message), time);
	}

	public static Toast makeCustomToast(Context context, String message, int time) {
		Toast toast = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.st_layout_customtoast, null);
		TextView tv = (TextView) v.findViewById(R.id.tv_custom_toast);
		tv.setText(message);
		toast.setView(v);
		// time goes straight to setDuration, which expects Toast.LENGTH_SHORT or
		// Toast.LENGTH_LONG.
		toast.setDuration(time);

		return toast;
	}

	public static void showToast(int resId) {
		if (context != null) {
			getToast().setText(context.getString(resId));
			getToast().show();
		}
	}

	public static void showToast(Context context, int resId) {
		// Cancels the previous shared toast first, so repeated calls replace the toast on screen
		// instead of queueing.
		if (toast != null) {
			toast.cancel();
			toast = null;
		}

		toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showToast(Context context, CharSequence text) {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}

		// Null or empty text still cancels the current toast, but nothing new is shown.
		if (text == null || text.length() == 0) return;
		toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showToast(CharSequence text) {
		if (context != null) {
			getToast().setText(text);
			getToast().show();
		}
	}
}
