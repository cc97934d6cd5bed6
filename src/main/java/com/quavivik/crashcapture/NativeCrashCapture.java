/*
 * Loads the native crashcapture library when the class initializes and offers its crash handler
 * setup and a test crash; both return -1 if the library failed to load.
 */
package com.quavivik.crashcapture;

import android.content.Context;
import android.util.Log;

import com.quavivik.common.util.LogUtils;

public class NativeCrashCapture {
	private static Context appContext;
	private static boolean libraryLoaded;

	static {
		libraryLoaded = false;
		try {
			System.loadLibrary("crashcapture");
			libraryLoaded = true;
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}

	// 初始化crash handler。
	public static int init(String crashPath, Context context) {
		// The context is stored only when the native init actually runs, and the native result
		// code is returned unchanged.
		if (libraryLoaded) {
			appContext = context;
			return nativeInit(crashPath);
		} else {
			return -1;
		}
	}

	// 是C library回调的方法。
	private static void dumpCallback() {
		Log.d("CrashCaptureDebug", "dumpCallback");
		LogUtils.i("CrashCaptureDebug", "ndk crash");
	}

	// 测试native code crash。
	public static int testCrash() {
		if (libraryLoaded) {
			return nativeTestCrash();
		} else {
			return -1;
		}
	}
	
	// 初始化crash handler。
	private static native int nativeInit(String crashPath);

	// 测试native code crash。
	private native static int nativeTestCrash();

}
