/*
 * A deprecated settings row that opens a recommendation screen by class name when tapped.
 * setClassName with a Context resolves that class inside the caller's own package, and the base
 * class supplies the layout and click handling.
 */
package com.quavivik.dict.configuration.settings;

import android.content.Context;
import android.content.Intent;

import com.quavivik.dict.R;

import common.StringResUtil;
import common.SettingsParams;

/**
 * 应用推荐设置元素
 * 点击进入应用推荐列表界面
 */
@Deprecated
public class AppRecommendationSettingElement extends ExpandableSettingsElement
{
	public static final String APP_RECOMMENDATION_SETTING_NAME = StringResUtil.getString(R.string.settings_element_appRecommend);
	
	public AppRecommendationSettingElement(Context aContext, SettingsParams aExpandableSettingElement)
	{
		super(aContext, aExpandableSettingElement, APP_RECOMMENDATION_SETTING_NAME);
	}
	
	@Override
	protected void startActivity(Context aContext)
	{
		Intent intent = new Intent();
		// SINGLE_TOP avoids stacking a second copy when that screen is already at the top of the
		// task.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClassName(aContext, "com.hj.adwall.ADWallActivity");
		aContext.startActivity(intent);
	}
}
