/*
 * Static on/off flag for proxied requests. Turning it off also flushes the pending queue through
 * ProxyManager's listeners.
 */
package com.quavivik.dsp.api.proxy;

public class ProxySwitch {
	// 代理请求的开关，默认为关闭状态
	private static boolean enabled;

	public static void enable() {
		enabled = true;
	}

	public static void disable() {
		enabled = false;
		// 关闭后立即清空请求缓存队列
		ProxyManager.getInstance().notifyFlushListeners();
	}

	public static boolean isEnabled() {
		return enabled;
	}

}
