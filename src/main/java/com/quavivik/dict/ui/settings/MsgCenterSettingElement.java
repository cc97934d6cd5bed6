/*
 * Settings row for the message center. It shows a tips icon when the signed-in user has unread
 * messages and opens the message list on tap. The constructor casts the context to Activity to get
 * the MessageManager and configures the MessageConfig.INSTANCE singleton with URL routing,
 * registered activities, drawables, a title and swipe colors. Every construction therefore
 * overwrites that shared configuration. renderView installs press feedback that swaps the
 * backgrounds chosen by SettingElement from the element's type. It then refreshes the unread
 * indicator and sets the click handler.
 */
package com.quavivik.dict.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavivik.browser.WebBrowserManager;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.ui.listener.PressReleaseTouchListener;
import com.quavivik.dict.utils.PrivacyPolicyHelper;
import com.quavivik.msgbox.ui.utils.DisplayUtils;
import com.quavivik.msgbox.ui.utils.MessageConfig;
import com.quavivik.msgbox.ui.utils.MessageUrlSpan;
import com.quavivik.msgbox.ui.utils.MessageUtils;

import app.msgbox.MessageManager;

public class MsgCenterSettingElement extends SettingElement
{
	/**
	 * Kept for the click handler, which builds the message list intent from it.
	 */
	private MessageManager messageManager = null;
	public MsgCenterSettingElement(Context context, int order, String type)
	{
		super(context, order, type);
		// The context must be an Activity; any other Context throws ClassCastException here.
		messageManager = MessageManager.getInstanceFromActivity((Activity) context);
		
		MessageConfig config = MessageConfig.INSTANCE;
		config.setUrlClickListener(new MessageUrlSpan.OnUrlClickListener() {
			
			@Override
			public void onClick(View v, String url) {
				// Any URL beginning with "http", including https ones, opens in the in-app web
				// browser; every other scheme goes to MessageConfig.openUrl.
				if (url.startsWith("http")) {
					WebBrowserManager.getInstance().openWeb(v.getContext(), url);
				} else {
					MessageConfig.INSTANCE.openUrl(v.getContext(), url);
				}
			}
		});
		config.registerActivities(context);
        config.setPlaceholderDrawable(context.getResources().getDrawable(R.drawable.bg_title_s));
        config.setBackIconRes(R.drawable.icon_back_white1);
        // The value passed is a pixel count computed from 10 dp for this device.
        config.setMenuResId(DisplayUtils.dipToPx(context, 10.0F));
        config.setListTitleRes(R.string.settings_element_messageCenterSetting);
        // A one-element array holding a color resource id.
        config.setSwipeColors(new int[]{R.color.actionsheet_blue});
	}

	@Override
	public CharSequence getSettingName()
	{
		return getContext().getString(R.string.settings_element_messageCenterSetting);
	}

	@Override
	public int getLayoutID()
	{
		return R.layout.settings_msg_center_element;
	}

	@Override
	protected Holder createHolder(View view)
	{
		MsgCenterSettingHolder mMsgCenterHolder = new MsgCenterSettingHolder();
        mMsgCenterHolder.mRoot = (LinearLayout) view.findViewById(R.id.settings_element_root);
        mMsgCenterHolder.mLayoutContent = (RelativeLayout) view.findViewById(R.id.settings_element_content);
        mMsgCenterHolder.mImageViewTips = (ImageView) view.findViewById(R.id.imgTips_lexcion);
        return mMsgCenterHolder;
	}

	@Override
	public boolean hasTopDivider()
	{
		// False only for a signed-in non-guest user whose mobile number is empty; every other case
		// returns true. SettingElement.setUp uses the result to choose a 16 dp top margin or none.
		return !mAM.isLogin() || mAM.getUserInfo().isGuest() || !TextUtils.isEmpty(mAM.getUserInfo().getMobile());
	}

	@Override
	protected void renderView(final Holder holder)
	{		
		final MsgCenterSettingHolder msgHolder = ((MsgCenterSettingHolder) holder);
		// Swaps between the selected and normal backgrounds from SettingElement; when the type
		// maps to no background, both ids are 0 and setBackgroundResource(0) clears it.
		msgHolder.mRoot.setOnTouchListener(new PressReleaseTouchListener()
        {
			
			@Override
			protected void pressed()
			{
				if(msgHolder.mLayoutContent != null){
					msgHolder.mLayoutContent.setBackgroundResource(MsgCenterSettingElement.this.getContentDrawableSelected());
				}
			}
			
			@Override
			protected void release()
			{
				if(msgHolder.mLayoutContent != null){
					msgHolder.mLayoutContent.setBackgroundResource(MsgCenterSettingElement.this.getContentDrawable());
				}
			}
		});
		
		if (mAM.isLogin() && !mAM.getUserInfo().isGuest())
        {
			// A count of 1 or more shows the tip. INVISIBLE hides it but keeps its layout space.
			if(MessageUtils.countUnread((Activity)getContext(), mAM.getUserId())>0){
				msgHolder.mImageViewTips.setVisibility(View.VISIBLE);
			}else{
				msgHolder.mImageViewTips.setVisibility(View.INVISIBLE);
			}
        }
        else
        {
        	msgHolder.mImageViewTips.setVisibility(View.INVISIBLE);
        }
		
		msgHolder.mRoot.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				BuriedPointReporter.reportEvent(getContext(), BuriedPointType.SETTINGS_MSGCENTER, null);

				// Only isLogin is checked here, so a signed-in guest also opens the list with its
				// user id.
				if (mAM.isLogin())
				{
					v.getContext().startActivity(messageManager.createListIntent(v.getContext(),mAM.getUserId()));
				}
				else
				{
					PrivacyPolicyHelper.openLogin(getContext());
				}
			}
		});
	}
	
	public class MsgCenterSettingHolder extends Holder
	{
		LinearLayout mRoot;
        RelativeLayout mLayoutContent;
        ImageView mImageViewTips;
	}

}
