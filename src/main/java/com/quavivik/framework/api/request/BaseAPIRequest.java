/*
 * Base for the request types: builds the full URL once at construction and collects headers, query
 * parameters, a token and a user agent through chainable methods. Each query parameter goes into
 * both a RequestParams object and a plain map. hashCode is built from the URL, the map, the
 * headers, the token fields, the user agent and the RequestParams text, so adding a header, a
 * parameter or a token changes the value later used as a queue key.
 */
package com.quavivik.framework.api.request;

import android.text.TextUtils;

import com.quavivik.common.util.StringJoinUtils;
import com.quavivik.framework.app.AppConfig;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class BaseAPIRequest<T extends BaseAPIRequest> implements Serializable {

	public static final String CONTENT_TYPE_JSON = "application/json";

	public static final String URL_DELIMITER = "/";
	/**
	 * Plain mirror of mRequestParams, filled by addQueryParam, so the parameters can be read and
	 * hashed as a map.
	 */
	private HashMap<String, Object> RequestParamsMap = new HashMap<String, Object>();
	@SuppressWarnings("unused")
	private static final String TAG = "APIRequest";

	/**
	 * A null url throws; a null or empty path leaves the url as given, otherwise the url and path
	 * are joined with the delimiter.
	 */
	public BaseAPIRequest(String url, String path) {
		if (url == null) {
			throw new IllegalArgumentException("url should not be null");
		}

		mUrl = url;
		if (!TextUtils.isEmpty(path)) {
			mUrl = StringJoinUtils.join(URL_DELIMITER, mUrl, path);
		}
	}

	public T addHeader(String key, String value) {
		mHeaders.put(key, value);
		// The unchecked cast returns the concrete subclass, so calls can be chained.
		return (T) this;
	}

	public T addHeader(Map<String, String> header) {
		mHeaders.putAll(header);
		return (T) this;
	}

	/**
	 * Writes to both stores so they stay in step; parameters set only through getRequestParams()
	 * do not reach the map.
	 */
	public T addQueryParam(String key, Object value) {
		mRequestParams.put(key, value);
		RequestParamsMap.put(key, value);
		return (T) this;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public HashMap<String, String> getHeaders() {
		return mHeaders;
	}

	public RequestParams getRequestParams() {
		return mRequestParams;
	}

	public HashMap<String, Object> getRequestParamsMap() {
		return RequestParamsMap;
	}

	public String getTokenKey() {
		return mTokenKey;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getUserAgent() {
		return mUserAgent;
	}

	@Override
	public int hashCode() {
		// Standard 31-multiplier hash; a null field adds 0 before the next multiply.
		int result = (mUrl != null ? mUrl.hashCode() : 0);
		result = 31 * result + (RequestParamsMap != null ? RequestParamsMap.hashCode() : 0);
		result = 31 * result + (mHeaders != null ? mHeaders.hashCode() : 0);
		result = 31 * result + (mTokenKey != null ? mTokenKey.hashCode() : 0);
		result = 31 * result + (mAccessToken != null ? mAccessToken.hashCode() : 0);
		result = 31 * result + (mUserAgent != null ? mUserAgent.hashCode() : 0);
		// RequestParams is hashed through its text form.
		result = 31 * result + (mRequestParams != null ? mRequestParams.toString().hashCode() : 0);
		return result;
	}

	public T setToken(String tokenKey, String accessToken) {
		mTokenKey = tokenKey;
		mAccessToken = accessToken;
		// Adds the token as a query parameter named by the token key.
		addQueryParam(mTokenKey, mAccessToken);
		return (T) this;
	}

	public void setUserAgent(String userAgent) {
		mUserAgent = userAgent;
	}

	private HashMap<String, String> mHeaders = new HashMap<String, String>();
	// HTTP 请求参数
	private RequestParams mRequestParams = new RequestParams();
	private String mTokenKey;
	private String mAccessToken;
	private String mUrl;
	/**
	 * Read from AppConfig when the request is created, not when it is sent.
	 */
	private String mUserAgent = AppConfig.getInstance().getUserAgent();
}
