/*
 * Holds process-wide download settings in static fields that any caller can read or change. The
 * timeouts start at 60000 and their setters ignore zero or negative values. The base URL setter
 * ignores null or empty strings. The proxy and user-agent setters store whatever they are given,
 * including null.
 */
package com.quavivik.download;

import android.text.TextUtils;

/**
 * 下载器配置信息
 */
public class DownloadConfig {

	// 连接超时时间
	private static int connectTimeout = 60000;
	// 读取超时时间
	private static int readTimeout = 60000;
	// 代理IP
	private static String proxyHost;
	// 代理端口
	private static int proxyPort;
	// UA
	private static String userAgent;
	// BASE URL
	private static String baseUrl;

	public static int getConnectTimeout() {
		return connectTimeout;
	}

	public static String getBaseUrl() {
		return baseUrl;
	}

	public static String getProxyHost() {
		return proxyHost;
	}

	public static int getProxyPort() {
		return proxyPort;
	}

	public static int getReadTimeout() {
		return readTimeout;
	}

	public static String getUserAgent() {
		return userAgent;
	}

	public static void setConnectTimeout(int connectTimeout) {
		if (connectTimeout > 0) {
			DownloadConfig.connectTimeout = connectTimeout;
		}
	}

	public static void setBaseUrl(String baseUrl) {
		if (!TextUtils.isEmpty(baseUrl)) {
			DownloadConfig.baseUrl = baseUrl;
		}
	}

	/**
	 * Host and port are replaced together, so passing a null host clears the host but still
	 * overwrites the port.
	 */
	public static void setProxy(String ip, int port) {
		DownloadConfig.proxyHost = ip;
		DownloadConfig.proxyPort = port;
	}

	public static void setReadTimeout(int readTimeout) {
		if (readTimeout > 0) {
			DownloadConfig.readTimeout = readTimeout;
		}
	}

	public static void setUserAgent(String userAgent) {
		DownloadConfig.userAgent = userAgent;
	}
}
