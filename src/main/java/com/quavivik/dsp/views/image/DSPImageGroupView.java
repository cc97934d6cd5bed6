/*
 * Fans a single ad response out to linked image views. When the group's callback from
 * getNotifyCallback gets a success or failure, it builds a new callback from each linked view with
 * the group's own id and replays the same arguments into it. Views join through addLinkedView, and
 * setLoadNetworkData decides through shouldAutoLoad whether the group loads by itself.
 */
package com.quavivik.dsp.views.image;

import android.content.Context;
import android.util.AttributeSet;

import com.quavivik.restvolley.webapi.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DSPImageGroupView extends DSPImageTypeView
{
	private List<DSPImageTypeView> views = new ArrayList<DSPImageTypeView>();
	/**
	 * Defaults to true, so the group auto-loads until setLoadNetworkData(false) is called.
	 */
	private boolean loadNetworkData = true;

	public DSPImageGroupView(Context context)
	{
		super(context);
	}

	public DSPImageGroupView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void addLinkedView(DSPImageTypeView view)
	{
		// Null views are dropped here, so the forwarding loops never meet a null entry.
		if (view != null)
		{
			views.add(view);
		}
	}

	@Override
	protected ResponseCallback getNotifyCallback()
	{
		// With no linked views there is nothing to forward to, so null is returned instead of a
		// callback.
		if (views.size() == 0)
		{
			return null;
		}
		ResponseCallback callback = new ResponseCallback()
		{
			@Override
			public void onFail(int statusCode, Object o, Map headers, boolean isImmediate, long fromDiskCache, String msgOrPath)
			{
				// The loop reads the live list when the response arrives, so views linked after
				// getNotifyCallback ran are still reached.
				for (DSPImageTypeView view : views)
				{
					ResponseCallback viewCallback = view.createCallback(getDspId());
					viewCallback.onFail(statusCode, o, headers, isImmediate, fromDiskCache, msgOrPath);
				}
			}

			@Override
			public void onSuccess(int statusCode, Object o, Map headers, boolean isImmediate, long fromDiskCache, String msgOrPath)
			{
				for (DSPImageTypeView view : views)
				{
					ResponseCallback viewCallback = view.createCallback(getDspId());
					viewCallback.onSuccess(statusCode, o, headers, isImmediate, fromDiskCache, msgOrPath);
				}
			}
		};
		return callback;
	}

	@Override
	protected boolean shouldAutoLoad()
	{
		return loadNetworkData;
	}

	public void setLoadNetworkData(boolean loadNetworkData)
	{
		this.loadNetworkData = loadNetworkData;
	}
}
