/*
 * A settings row whose tap opens the language-switching screen. The base class inflates the row,
 * shows the fixed label and, on click, calls startActivity and then applies the slide transition.
 */
package com.quavivik.dict.configuration.settings;

import android.content.Context;

import com.quavivik.dict.R;

import common.AvailableLanguageActivity;
import common.StringResUtil;
import common.SettingsParams;

/**
 * 切换语言设置元素
 */
public class AvailableLanguageSettingElement extends ExpandableSettingsElement
{
	/**
	 * Computed once at class initialisation and passed to the base constructor as the row label.
	 */
	public static final String AVAILABLE_LANGUAGE_SETTING_NAME = StringResUtil.getString(R.string.settings_element_availableLanguage);
	
	/**
	 * 布局实例化，设置元素名称信息
	 * 
	 * @param aContext 上下文对象
	 * @param aExpandableSettingElement 参数对象
	 */
	public AvailableLanguageSettingElement(Context aContext, SettingsParams aExpandableSettingElement)
	{
		super(aContext, aExpandableSettingElement, AVAILABLE_LANGUAGE_SETTING_NAME);
	}
	
	/**
	 * 启动切换语言activity
	 * @param aContext 上下文对象
	 */
	@Override
	protected void startActivity(Context aContext)
	{
		AvailableLanguageActivity.launch(aContext);
	}
}
