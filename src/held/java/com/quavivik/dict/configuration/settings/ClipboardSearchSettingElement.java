/*
 * A settings row that opens the clipboard search settings screen when tapped. It passes a label
 * resolved once at class load to the expandable base, which builds the row and routes clicks to
 * startActivity.
 */
package com.quavivik.dict.configuration.settings;

import android.content.Context;

import com.quavivik.dict.R;

import common.ClipboardSearchActivity;
import common.StringResUtil;
import common.SettingsParams;

/**
 * 剪贴板搜索设置元素
 */
public class ClipboardSearchSettingElement extends ExpandableSettingsElement
{
	/**
	 * Static, so every instance shares the same label text.
	 */
	public static final String CLIPBOARD_SEARCH_SETTING_NAME = StringResUtil.getString(R.string.settings_element_clipboardSearch);
	
	/**
	 * 布局实例化，设置元素名称信息
	 * 
	 * @param aContext 上下文对象
	 * @param aExpandableSettingElement 参数对象
	 */
	public ClipboardSearchSettingElement(Context aContext, SettingsParams aExpandableSettingElement)
	{
		super(aContext, aExpandableSettingElement, CLIPBOARD_SEARCH_SETTING_NAME);
	}
	
	/**
	 * 启动剪贴板设置activity
	 * @param aContext 上下文对象
	 */
	@Override
	protected void startActivity(Context aContext)
	{
		ClipboardSearchActivity.launch(aContext);
	}
}
