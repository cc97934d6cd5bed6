/*
 * Connects the proxy queue to the batch sender. On each flush it takes the DSPTemplateProxy
 * entries from ProxyManager, empties the queue and posts them with DSPBatchRequest.
 */
package com.quavivik.dsp.api.proxy;

import android.content.Context;

import java.util.ArrayList;

/**
 * 请求队列管理帮助类
 */
public class DSPTransactionUtils {
	private static final String TAG = "DSPTransactionUtils";

	/**
	 * 注册监听，清空时批量提交代理请求队列
	 */
	public static void register(final Context context) {
		ProxyManager.getInstance().addFlushListener(
				new ProxyManager.FlushListener() {

					@Override
					public void onFlush() {
						ArrayList<ApiProxy> requests = ProxyManager
								.getInstance().getRequests();
						// Matches are copied into a separate list so the shared queue can be
						// cleared before the batch is sent; other proxy types are dropped by that
						// clear.
						final ArrayList<DSPTemplateProxy> proxies = new ArrayList<DSPTemplateProxy>();
						// 取出符合条件的请求
						for (ApiProxy request : requests) {
							if (request instanceof DSPTemplateProxy) {
								proxies.add((DSPTemplateProxy) request);
							}
						}
						// 清空请求队列
						ProxyManager.getInstance().clearRequests();
						// 批量请求
						DSPBatchRequest.executeBatch(context, proxies);
					}
				});
	}
}
