/*
 * A settings row for cache clearing that shows a confirmation dialog built from string resources
 * when clicked. It extends the simple element base rather than the expandable one, and keeps its
 * own label so callers can replace the default text through the three-argument constructor.
 */
package com.quavivik.dict.configuration.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quavivik.dict.R;

import common.StringResUtil;
import common.SettingsParams;

/**
 * 清理缓存设置元素
 * 提供清理缓存UI，响应清理缓存操作
 */
public class ClearCacheSettingsElement extends SimpleSettingsElement
{
	
	public static final String DEFAULT_CLEAR_CACHE_SETTING_NAME = StringResUtil.getString(R.string.settings_element_clearCache);
	private String mSettingName;
	
	/**
	 * 布局实例化
	 * @param aContext 上下文对象
	 * @param aExpandableSettingElement 参数对象
	 */
	public ClearCacheSettingsElement(Context aContext, SettingsParams aExpandableSettingElement)
	{
		// Delegates to the three-argument constructor with the default label, so both construction
		// paths set mSettingName the same way.
		this(aContext, aExpandableSettingElement, DEFAULT_CLEAR_CACHE_SETTING_NAME);
	}
	
	/**
	 * 布局实例化，设置元素名称信息
	 * 
	 * @param aContext 上下文对象
	 * @param aExpandableSettingElement 参数对象
	 */
	public ClearCacheSettingsElement(Context aContext, SettingsParams aExpandableSettingElement, String aSettingName)
	{
		super(aContext, aExpandableSettingElement);
		mSettingName = aSettingName;
	}
	
	@Override
	public CharSequence getSettingName()
	{
		// Falls back to the default label when a caller passed null as the name.
		return mSettingName != null ?
				mSettingName : DEFAULT_CLEAR_CACHE_SETTING_NAME;
	}

	@Override
	public void onClick(Context aContext) 
	{
		// Each dialog string is looked up through the given context's resources at click time, not
		// through the static label helper.
		new AlertDialog.Builder(aContext)
		.setMessage(aContext.getResources().getString(R.string.ensure_clear_cache))
		.setTitle(aContext.getResources().getString(R.string.prompt))
		.setNegativeButton(aContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).setPositiveButton(aContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
					
		
			}
		}).show();
	}
}
