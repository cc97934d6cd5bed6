package com.quavivik.framework.api.request;

import method.HeadMethod;

/**
 * There is no body here, so hashCode comes only from the base fields.
 */
@Deprecated
public class APIHeadRequest extends BaseAPIRequest<APIHeadRequest> implements HeadMethod {

	public APIHeadRequest(String url, String path) {
		super(url, path);
	}
}
