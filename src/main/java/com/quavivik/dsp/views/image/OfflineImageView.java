/*
 * Image view that never loads on its own, since shouldAutoLoad returns false. buildOfflineCallback
 * hands out a createRequestCallback(dspId, false) callback, so a caller has to pass it a response.
 */
package com.quavivik.dsp.views.image;

import android.content.Context;
import android.util.AttributeSet;

import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.restvolley.webapi.ResponseCallback;

public class OfflineImageView extends DSPImageTypeView
{
	public OfflineImageView(Context context)
	{
		super(context);
	}

	public OfflineImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected boolean shouldAutoLoad()
	{
		return false;
	}

	public ResponseCallback<DSPEntity> buildOfflineCallback(String dspId)
	{
		return createRequestCallback(dspId, false);
	}
}
