/*
 * Receives the JS bridge's request broadcasts. For an error broadcast whose URL contains "login",
 * it logs a module error to BiManager with the HTTP code, message and current time. The receiving
 * context's class name is sent as the first argument of that report.
 */
package com.quavivik.account.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavivik.common.util.LogUtils;
import com.quavivik.framework.bi.BiManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class JSRequestReceiver extends BroadcastReceiver
{
	/**
	 * The fixed source and code for these reports. reportError writes the same values as literals.
	 */
	public static final String ERROR_SOURCE = "com.quavivik.account.h5";
	public static final int ERROR_CODE = 109;

	/**
	 * Joins the parameters as "key:value;" pairs in HashMap iteration order, which is not fixed,
	 * e.g. "http_code:500;request_message:...;network_time:...;". Any exception is caught and
	 * printed, so a failed report does not escape onReceive.
	 */
	private void reportError(Context context, int httpCode, String message)
	{
		try
		{
			HashMap params = new HashMap<>();
			params.put("http_code", String.valueOf(httpCode));
			params.put("request_message", message);
			params.put("network_time", String.valueOf(System.currentTimeMillis()));
			StringBuilder builder = new StringBuilder();
			for (String key : (Set<String>) params.keySet())
			{
				builder.append(key);
				builder.append(":");
				builder.append((String) params.get(key));
				builder.append(";");
			}
			BiManager.getInstance().logModuleError(context.getClass().getName(), "com.quavivik.account.h5",
					String.valueOf(109), builder.toString());
			LogUtils.i("\u9519\u8bef\u7801\u4e0a\u62a5:" + context.getClass().getName() + "109com.quavivik.account.h5" + params);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The url extra is lowercased with the default locale before the "login" test, so "/Login"
	 * matches too.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// 只上报登录相关请求的错误
		if (!"com.quavivik.js.on_request_start".equals(intent.getAction())
				&& !"com.quavivik.js.on_request_success".equals(intent.getAction())
				&& "com.quavivik.js.on_request_error".equals(intent.getAction())
				&& intent.getStringExtra("url").toLowerCase(Locale.getDefault()).contains("login"))
		{
			// A missing http_code extra is reported as -1.
			reportError(context, intent.getIntExtra("http_code", -1), intent.getStringExtra("http_message"));
		}
	}
}
