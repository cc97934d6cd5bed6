/*
 * A settings row that records a feedback analytics event and then opens the conversation feedback
 * screen when tapped. The expandable settings base class supplies the row's layout and label, and
 * its click handling calls startActivity.
 */
package com.quavivik.dict.configuration.settings;

import android.content.Context;

import com.quavivik.dict.R;
import com.quavivik.dict.ui.activity.ConversationFeedbackActivity;

import common.AnalyticsAgent;
import common.AnalyticsEvent;
import common.StringResUtil;
import common.SettingsParams;

/**
 * 意见反馈设置元素
 * 设置页面添加意见反馈需要的UI
 */
public class AdviceFeedbackSettingElement extends ExpandableSettingsElement
{
	/**
	 * Static and final, so it is read once when the class is initialised and then shared by every
	 * instance as the row label.
	 */
	public static final String ADVICE_FEEDBACK_SETTING_NAME = StringResUtil.getString(R.string.settings_element_adviceFeedBack);
	
	/**
	 * 布局实例化，设置元素名称信息
	 * 
	 * @param aContext 上下文对象
	 * @param aExpandableSettingElement 参数对象
	 */
	public AdviceFeedbackSettingElement(Context aContext, SettingsParams aExpandableSettingElement)
	{
		super(aContext, aExpandableSettingElement, ADVICE_FEEDBACK_SETTING_NAME);
	}
	
	/**
	 * 启动意见反馈activity
	 *  
	 * @param aContext 上下文对象
	 */
	@Override
	protected void startActivity(Context aContext)
	{
		AnalyticsAgent.onEvent(aContext, AnalyticsEvent.MY_SUGGESTION, null);
		ConversationFeedbackActivity.launch(aContext);
	}
}
