/*
 * Loads pages into X5HJWebView with app headers and an app-tagged user agent, and maintains the
 * path store in WebPathManager. loadUrl and loadUrlWithCallback are thin wrappers over the two
 * header methods. Those two differ only in whether an X5PreLoadCallback runs just before loading.
 * Both read WebPathManager's current path for the Referer header, the same value getCurrentPath
 * exposes to WebViewUtils. storePath, removePath and removePathByContainer change that store and
 * trace its full contents after each change.
 */
package com.quavivik.browser.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.quavivik.browser.account.AccountManager;
import com.quavivik.browser.base.BrowserConfig;
import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.common.util.LogUtils;
import com.quavivik.common.util.WebPathManager;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.tracetsdk.TracetUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 
 * 处理 HJWebView 的工具类
 * 
 */
@SuppressWarnings("WeakerAccess")
public class X5WebViewUtils {

	/**
	 * Same header names as WebViewUtils, so both loaders send identical keys.
	 */
	public static final String userAgentKey = "HJUserAgent";
	public static final String accessTokenKey = "access_token";
	public static final String userDomainKey = "X-USER-DOMAIN";
	public static final String refererKey = "Referer";

	/**
	 * Shared accessor that WebViewUtils also uses for its Referer header.
	 */
	public static String getCurrentPath() {
		return WebPathManager.getInstance().getCurrentPath();
	}

	/**
	 * Appends "/HJApp 1.0/<package>" once to the view's user agent; for example, "X" in package
	 * "p" becomes "X/HJApp 1.0/p". A view without settings falls back to the AppConfig user agent,
	 * and a null settings user agent returns null.
	 */
	public static String getUserAgent(Context context, X5HJWebView webView) {
		String UA_old = null;

		if (null != webView && null != webView.getSettings()) {
			UA_old = webView.getSettings().getUserAgentString();
		} else {
			return AppConfig.getInstance().getUserAgent();
		}

		String hjAppInfo = "/HJApp 1.0/" + context.getPackageName();
		String UA_new = UA_old;
		boolean isNeedSetNewUA = null != UA_old && !UA_old.contains(hjAppInfo);
		if (isNeedSetNewUA) {
			UA_new = UA_old + hjAppInfo;
		}
		return UA_new;

	}

	/**
	 * 加载页面
	 */
	public static void loadUrl(Context context, X5HJWebView webView, String url) {
		// Null extras means only the default headers are sent.
		loadUrlWithHeaders(context, webView, url, null);
	}

	/**
	 * 回调 onBeforeLoad
	 */
	public static void loadUrlWithCallback(Context context, X5HJWebView webView,
			String url, X5PreLoadCallback callback) {
		// No extra headers are added, but the callback still runs right before loading.
		loadUrlWithCallbackAndHeaders(context, webView, url, callback, null);
	}

	/**
	 * 回调 onBeforeLoad,添加自定义的http 头
	 * 
	 * @param extraHeaders
	 *            额外的http header
	 */
	public static void loadUrlWithCallbackAndHeaders(Context context,
			X5HJWebView webView, String url, X5PreLoadCallback callback,
			Map<String, String> extraHeaders) {
		try {
			if (null == context || null == webView) {
				return;
			}
			HashMap<String, String> headMap = new HashMap<String, String>();

			// Default headers are put first, so entries in extraHeaders, copied afterwards,
			// replace them. An extra "Referer" overrides the current path, and an extra
			// "access_token" overrides the account token.
			headMap.put(accessTokenKey, AccountManager.getInstance().getToken());
			headMap.put(userAgentKey, AppConfig.getInstance().getUserAgent());
			headMap.put(userDomainKey, BrowserConfig.getUserDomain());

			headMap.put("TracetNo", TracetUtils.getTracetNo(context));
			// The current path is read again for each use, and the header is added only when it is
			// non-empty.
			if (!TextUtils.isEmpty(WebPathManager.getInstance().getCurrentPath())) {
				headMap.put(refererKey, WebPathManager.getInstance().getCurrentPath());
				LogUtils.info("hj_custom_referer_X5", WebPathManager.getInstance().getCurrentPath());
			}
			if (null != extraHeaders) {
				Set<Entry<String, String>> extras = extraHeaders.entrySet();
				for (Entry<String, String> kv : extras) {
					headMap.put(kv.getKey(), kv.getValue());
				}
			}
			if (null != webView && null != webView.getSettings()) {
				// The user agent is tagged before the callback and the load, so both see the final
				// string.
				webView.getSettings().setUserAgentString(getUserAgent(context, webView));
			}
			if (null != callback) {
				// Skipped when context or view is null, because of the early return. It runs
				// before loadUrl, so it can still prepare the view for this request.
				callback.onBeforeLoad();
			}

			// An empty or null url reloads the current page with the fresh headers.
			webView.loadUrl(TextUtils.isEmpty(url) ? webView.getUrl() : url,
					headMap);

			if (webView.getSettings() != null) {
				String newUA = webView.getSettings().getUserAgentString();
				LogUtils.debug("new_userAgent: " + newUA);
			}
		} catch (Exception e) {
			// Any failure, including one thrown by the callback, is logged and swallowed.
			e.printStackTrace();
		}
	}

	/**
	 * 带 token、UA 等 http 头加载页面，url 为空时重新加载当前页面
	 * 
	 * @param context
	 *            上下文
	 * @param webView
	 *            目标 WebView
	 * @param url
	 *            目标页面
	 * @param extraHeaders
	 *            额外的http header
	 */
	public static void loadUrlWithHeaders(Context context, X5HJWebView webView,
			String url, Map<String, String> extraHeaders) {
		// Mirrors loadUrlWithCallbackAndHeaders without the pre-load callback step. Keep the
		// header rules of the two methods in step when changing either.
		try {
			if (null == context || null == webView) {
				return;
			}
			HashMap<String, String> headMap = new HashMap<String, String>();

			headMap.put(accessTokenKey, AccountManager.getInstance().getToken());
			headMap.put(userAgentKey, AppConfig.getInstance().getUserAgent());
			headMap.put(userDomainKey, BrowserConfig.getUserDomain());

			headMap.put("TracetNo", TracetUtils.getTracetNo(context));
			if (!TextUtils.isEmpty(WebPathManager.getInstance().getCurrentPath())) {
				headMap.put(refererKey, WebPathManager.getInstance().getCurrentPath());
				LogUtils.info("hj_custom_referer_X5", WebPathManager.getInstance().getCurrentPath());
			}
			if (null != extraHeaders) {
				Set<Entry<String, String>> extras = extraHeaders.entrySet();
				for (Entry<String, String> kv : extras) {
					headMap.put(kv.getKey(), kv.getValue());
				}
			}

			if (null != webView && null != webView.getSettings()) {
				webView.getSettings().setUserAgentString(getUserAgent(context,webView));
			}
			webView.loadUrl(TextUtils.isEmpty(url) ? webView.getUrl() : url,headMap);

			if (webView.getSettings() != null) {
				String newUA = webView.getSettings().getUserAgentString();
				LogUtils.debug("new_userAgent: " + newUA);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 通过反射清除 BrowserFrame 的静态 sConfigCallback 引用
	 */
	@SuppressLint({ "NewApi", "SecretDeveloperApi" })
	public static void clearConfigCallback() {
		// Before Jelly Bean, reflection looks for fields declared on X5HJWebView itself; later
		// versions use the platform BrowserFrame class. Any missing class or field is ignored, so
		// the method does nothing where they are absent.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			try {
				Class<?> clazz = X5HJWebView.class.getDeclaredField(
						"mWebViewCore").getType();
				clazz = clazz.getDeclaredField("mBrowserFrame").getType();
				Field sConfigCallback = clazz.getDeclaredField("sConfigCallback");
				sConfigCallback.setAccessible(true);
				sConfigCallback.set(null, null);
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
			}
		} else {

			try {
				Class<?> clazz_BrowserFrame = Class
						.forName("android.webkit.BrowserFrame");
				Field field_sConfigCallback = clazz_BrowserFrame
						.getDeclaredField("sConfigCallback");
				if (field_sConfigCallback != null) {
					field_sConfigCallback.setAccessible(true);
					field_sConfigCallback.set(null, null);
				}
			} catch (NoSuchFieldException e) {
			} catch (ClassNotFoundException e) {
			} catch (IllegalAccessException e) {
			}

		}
	}

	/**
	 * 销毁 WebView
	 */
	public static void destroyWebView(X5HJWebView webView) {
		if (webView != null) {
			ViewGroup parent = (ViewGroup) webView.getParent();
			if (parent != null) {
				// The view returned by getView() is the one removed from the parent. Child views
				// are cleared only when a parent exists, before the view is destroyed.
				parent.removeView(webView.getView());
				webView.removeAllViews();
			}
			webView.destroy();
		}
	}

	public static void removePath(String container, String url) {
		LogUtils.trace("xxxx","removePath : " + container + "/" + url);
		// Passes its two arguments to buildPath in the order received, as storePath does, so
		// removePath(a, b) targets the key built from the same pair as storePath(a, b).
		WebPathManager.getInstance().removePath(WebPathManager.buildPath(container, url));
		LogUtils.trace("xxxx","after removePath all path is : " + WebPathManager.getInstance().getAllPaths());
	}

	public static void removePathByContainer(String container) {
		LogUtils.trace("xxxx","removePathByContainer : " + container);
		// Drops every stored path for the container, then traces what remains.
		WebPathManager.getInstance().removePathByContainer(container);
		LogUtils.trace("xxxx","after removePathByContainer all path is : "
				+ WebPathManager.getInstance().getAllPaths());
	}

	/**
	 * 使用反射方式，调用WebView无参数方法
	 */
	public static void invokeNoArgMethod(X5HJWebView webView, String methodName) {
		if (null != webView) {
			try {
				// Only public methods, inherited ones included, are found. Failures are logged,
				// with the method's own exceptions wrapped in InvocationTargetException.
				Method method = webView.getClass().getMethod(methodName);
				method.invoke(webView);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}

	public static void storePath(String path, String container) {
		LogUtils.trace("xxxx","storePath : " + path + "/" + container);
		// The argument order matches removePath: the first argument goes first to buildPath.
		WebPathManager.getInstance().storePath(WebPathManager.buildPath(path, container));
		LogUtils.trace("xxxx",
				"after storePath all path is : "
						+ WebPathManager.getInstance().getAllPaths());
	}

	/**
	 * Hook that loadUrlWithCallbackAndHeaders runs after the headers and user agent are set, just
	 * before loadUrl.
	 */
	public interface X5PreLoadCallback {

		public void onBeforeLoad();
	}
}
