/*
 * Sends one ad request for an entity through a provider and reports the outcome to a
 * MunionCallback. requestAd wraps the callback in a JSON listener, asks the provider to build the
 * request, and queues it on the MunionVolley set beforehand. A reply with code 200 is parsed into
 * the entity; other codes, null bodies, network errors and request-building failures all reach the
 * callback as MunionApiException.
 */
package com.taobao.munion.controller;

import com.taobao.munion.base.Log;
import com.taobao.munion.base.JsonResponseListener;
import com.taobao.munion.base.volley.Request;
import com.taobao.munion.exception.MunionApiException;
import com.taobao.munion.exception.MunionException;
import com.taobao.munion.models.MunionEntity;

import java.util.Random;

import org.json.JSONObject;

public class MunionSSPApi<T extends MunionEntity, P extends MunionProvider<T> >
{
	public P provider;
	/**
	 * Must be set through setMunionVolley before requestAd, which adds requests to it.
	 */
	protected MunionVolley volley;

	public MunionSSPApi(P provider)
	{
		this.provider = provider;
	}

	public void setMunionVolley(MunionVolley volley)
	{
		this.volley = volley;
	}

	public void requestAd(final T entity, final MunionCallback callback)
	{
		try
		{
			// A value from 0 to 99 that only pairs request and response log lines; it is not
			// unique across calls.
			final int requestId = new Random().nextInt(100);
			JsonResponseListener ocl = new JsonResponseListener()
			{

				@Override
				public void onResponse(JSONObject response)
				{
					Log.i("response [" + requestId + "]： " + (response ));
					if (response == null)
					{
						if (callback != null)
						{
							callback.onErrorResponse(new MunionApiException(0, "response is null."));
						}
					}
					else
					{
						// A reply without a code field defaults to 0 and is treated as an error.
						int code = response.optInt("code", 0);

						if (200 == code)
						{
							// The provider fills the entity passed in; its return value is ignored
							// and the callback receives that same entity.
							provider.parseEntity(entity,  response);
							if (callback != null)
								callback.onResponse(entity);
						}
						else
						{
							if (callback != null)
							{
								String msg = response.optString("msg", "no message.");
								MunionApiException exception = new MunionApiException(code, msg);
								callback.onErrorResponse(exception);
							}
						}
					}
				}

				@Override
				public void onErrorResponse(com.taobao.munion.base.volley.VolleyError error)
				{
					Log.i("response [" + requestId + "]： " + error.toString());
					if (callback != null)
					{
						// Uses the HTTP status when the server answered, otherwise code 3 marks
						// that no response arrived.
						if(error != null && error.networkResponse != null)
						{
							int code = error.networkResponse.statusCode;
							MunionApiException exception = new MunionApiException(code, "volley error");
							callback.onErrorResponse(exception);
						}
						else
						{
							callback.onErrorResponse(new MunionApiException(3, "no response."));
						}
					}
				}
			};
			// createRequest may throw MunionException, which the catch below reports with code 0
			// and no request is queued.
			Request request = provider.createRequest(entity,  ocl);
			Log.i("request URL[" + requestId + "]： " + request.getUrl());
			volley.add(request);
		}
		catch (MunionException e)
		{
			if (callback != null)
				callback.onErrorResponse(new MunionApiException(0, e.toString()));
		}
	}
}
