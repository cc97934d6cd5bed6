/*
 * Gives the app's services a common base that cannot be bound and that offers short and long toast
 * helpers. Subclasses are started services that call these helpers to show feedback.
 */
package com.quavivik.dict.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

/**
 * 服务基类
 */
public class BaseService extends Service {
   
	// ----------------------------------------------------------------------
	//
	// 覆写 Service
	//
	// ----------------------------------------------------------------------

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes every subclass a started-only service; bindService callers get no
		// binder.
		return null;
	}

	// ----------------------------------------------------------------------
	//
	// Methods
	//
	// ----------------------------------------------------------------------

	/**
	 * 显示一个短的通知
	 * 
	 * @param resId
	 */
	protected void shortToast(int resId) {
		// Toasts are shown with the service as Context, so these helpers must be called on a
		// thread with a Looper, in practice the main thread.
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示一个短的通知
	 * 
	 * @param message
	 */
	protected void shortToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示一个长的通知
	 * 
	 * @param resId
	 */
	protected void longToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示一个长的通知
	 * 
	 * @param message
	 */
	protected void longToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
}
