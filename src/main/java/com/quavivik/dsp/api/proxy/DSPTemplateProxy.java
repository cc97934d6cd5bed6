/*
 * Binds ApiProxy to template requests, taking a DSPTemplateParamEntity in and a DSPEntity out. Its
 * execute() does nothing, because these proxies are sent in bulk by DSPBatchRequest.
 */
package com.quavivik.dsp.api.proxy;

import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.api.entity.DSPTemplateParamEntity;
import com.quavivik.restvolley.webapi.ResponseCallback;

public class DSPTemplateProxy extends ApiProxy<DSPTemplateParamEntity,DSPEntity>{

	public DSPTemplateProxy(String url, DSPTemplateParamEntity param,
							ResponseCallback<DSPEntity> callback) {
		super(url, param, callback);
	}

	@Override
	public void execute() {
	}
}
