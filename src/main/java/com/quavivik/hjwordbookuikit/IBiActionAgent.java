package com.quavivik.hjwordbookuikit;

import android.content.Context;

import java.util.HashMap;

/**
 * Set through RawWordBookAgent.setBIActionCallback; stays null until then.
 */
public interface IBiActionAgent
{
	/**
	 * BI记录操作接口
	 * 
	 * @param context
	 *            当前页面Context
	 * @param actionID
	 *            操作ID
	 * @param extraInfo
	 *            操作说明
	 */
	public void onBiAction(Context context, String actionID,
			HashMap<String, String> extraInfo);

}
