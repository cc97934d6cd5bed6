/*
 * Expandable notifications row that supplies its label and icon; when ExpandableSettingsElement
 * calls startActivity, it opens the notification settings screen.
 */
package com.quavivik.dict.ui.settings;

import android.content.Context;

import com.quavivik.dict.R;
import com.quavivik.dict.ui.activity.NotificationSettingActivity;

public class NotificationSettingsElement extends ExpandableSettingsElement
{
	
	public NotificationSettingsElement(Context context, int order, String type)
	{
		super(context, order, type);
	}

	@Override
	public CharSequence getSettingName()
	{
		return getContext().getString(R.string.settings_element_notification);
	}

	@Override
	public int getLeftIconID()
	{
		return R.drawable.icon_weixin_notification;
	}

	@Override
	protected void startActivity(Context context)
	{	
	    // Uses the element's own context rather than the context argument.
	    NotificationSettingActivity.startNotificationSettings(getContext());
	}
}
