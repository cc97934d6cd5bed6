/*
 * Base for a deferred API call that carries a URL, a request parameter and the callback meant to
 * receive the result. Subclasses supply execute(), and DSPBatchRequest reads all three values
 * through the getters.
 */
package com.quavivik.dsp.api.proxy;

import com.quavivik.restvolley.webapi.ResponseCallback;

/**
 * Api请求的代理类
 */
public abstract class ApiProxy<PARAM, RESULT> {
	private String url;
	private PARAM param;
	private ResponseCallback<RESULT> callback;

	public ApiProxy(String url, PARAM param, ResponseCallback<RESULT> callback) {
		this.url = url;
		this.param = param;
		this.callback = callback;
	}

	/**
	 * DSPTemplateProxy leaves this empty; its requests go out through DSPBatchRequest instead.
	 */
	public abstract void execute();

	public ResponseCallback<RESULT> getCallback() {
		return callback;
	}

	public PARAM getParam() {
		return param;
	}

	public String getUrl() {
		return url;
	}

	public void setCallback(ResponseCallback<RESULT> callback) {
		this.callback = callback;
	}

	public void setParam(PARAM param) {
		this.param = param;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
