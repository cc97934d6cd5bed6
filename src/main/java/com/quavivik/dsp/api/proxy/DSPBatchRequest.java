/*
 * Sends several queued template requests as one POST and fans the reply back out to each request's
 * own callback. The body is a JSON array of every proxy's param, in proxy order. The reply must
 * parse as a JSON array of DSPEntity of the same length, matched to the proxies by position. An
 * unparseable body or a count mismatch fails every proxy with an empty DSPEntity.
 */
package com.quavivik.dsp.api.proxy;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quavivik.common.util.Logger;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.api.entity.DSPTemplateParamEntity;
import com.quavivik.dsp.utils.DspUtils;
import com.quavivik.restvolley.JsonUtils;
import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.restvolley.webapi.request.PostRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DSPBatchRequest {
	
	public static void executeBatch(Context context,
			final ArrayList<DSPTemplateProxy> proxies) {
		// Null or empty input sends nothing and calls no callback.
		if (proxies == null || proxies.size() == 0)
			return;
		final ArrayList<DSPTemplateParamEntity> params = new ArrayList<DSPTemplateParamEntity>();
		for (int i = 0; i < proxies.size(); i++) {
			params.add(proxies.get(i).getParam());
		}
		PostRequest request = new PostRequest(context);
		// Only the first proxy's URL is used, so a proxy queued with another URL is still posted
		// here.
		request.setUrl(proxies.get(0).getUrl());
		request.addHeader("Content-Type", "application/json");
		request.addHeader("Content-Encoding", "gzip");
		request.addHeader("Accept-Encoding", "gzip");
		request.setBody(JsonUtils.toJson(params));
		request.send(String.class, new ResponseCallback<String>() {
			@Override
			public void onFail(int statusCode, String data,
					Map<String, String> headers, boolean fromCache, long totalLatency,
					String debugMsg) {
				// The failure body is parsed too, so an error reply that still holds one entity
				// per request reaches each caller with its own entity.
				List<DSPEntity> lists = JsonUtils.fromJson(data, new TypeToken<List<DSPEntity>>(){}.getType());
				if (lists != null) {
					int size = lists.size();
					// Pairing is by index: for 3 proxies the reply needs exactly 3 entities, and 2
					// would fail all 3 through notifyBatchError.
					if (size == proxies.size()) {
						for (int i = 0; i < size; i++) {
							DSPEntity entity = lists.get(i);
							proxies.get(i).getCallback()
									.onFail(statusCode, entity, headers, fromCache, totalLatency, debugMsg);
						}
					} else {
						notifyBatchError(statusCode, headers, fromCache, totalLatency, "list size is error.", proxies);
					}
				} else {
					notifyBatchError(statusCode, headers, fromCache, totalLatency, "data is empty or to object error.", proxies);
				}
				Logger.info("request batch api:" + data);
			}

			@Override
			public void onSuccess(int statusCode, String data,
					Map<String, String> headers, boolean fromCache, long totalLatency,
					String debugMsg) {
				List<DSPEntity> lists = JsonUtils.fromJson(data, new TypeToken<List<DSPEntity>>(){}.getType());
				if (lists != null) {
					int size = lists.size();
					if (size == proxies.size()) {
						for (int i = 0; i < size; i++) {
							DSPEntity entity = lists.get(i);
							proxies.get(i).getCallback()
									.onSuccess(statusCode, entity, headers, fromCache, totalLatency, debugMsg);
							// params was filled in proxy order, so params.get(i) is the param of
							// the proxy whose callback has just run.
							DspUtils.saveMergedTemplate(entity, params.get(i).getSID());
						}
					} else {
						notifyBatchError(statusCode, headers, fromCache, totalLatency, "list size is error.", proxies);
					}
				} else {
					notifyBatchError(statusCode, headers, fromCache, totalLatency, "data is empty or to object error.", proxies);
				}
				Logger.info("request batch api:" + data);
			}

		});
	}
	
	/**
	 * Gives every proxy one onFail with a fresh empty DSPEntity and the given message when the
	 * reply cannot be split per request.
	 */
	private static void notifyBatchError(int statusCode, Map<String, String> headers, boolean fromCache, long totalLatency, String debugMsg, ArrayList<DSPTemplateProxy> proxies) {
		int size = proxies.size();
		for (int i = 0; i < size; i++) {
			proxies.get(i)
					.getCallback()
					.onFail(statusCode, new DSPEntity(), headers, fromCache, totalLatency,
							debugMsg);
		}
	}
}
