/*
 * HEAD request that adds nothing to the base URL, header and parameter state.
 */
package com.quavivik.framework.api.request;


@Deprecated
public class APIHeadRequest extends BaseAPIRequest<APIHeadRequest> {

	public APIHeadRequest(String url, String path) {
		super(url, path);
	}
}
