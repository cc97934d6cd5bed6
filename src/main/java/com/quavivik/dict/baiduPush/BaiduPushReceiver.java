/*
 * Receives Baidu push callbacks and logs each one's arguments under the class tag. onMessage is
 * the only callback that acts: it parses a non-empty message string as JSON into a push message
 * and hands it to a receive action of the push SDK service. Bind and unbind also log a success
 * line when the error code is 0.
 */
package com.quavivik.dict.baiduPush;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.quavivik.common.util.JsonUtils;
import com.quavivik.pushsdk.model.QuavivikPushMessage;
import com.quavivik.pushsdk.utils.AndroidUtils;

import java.util.List;

import o.LogUtil;

/**
 * BaiduPush的消息接收器
 *
 */
public class BaiduPushReceiver extends PushMessageReceiver
{
	/**
	 * Simple class name, used as the log tag by every callback.
	 */
	public static final String TAG = BaiduPushReceiver.class.getSimpleName();
	
	@Override
	public void onBind(Context context, int aErrorCode, String aAppid, String aUserId, String aChannelId, String aRequestId)
	{
		/**
		 * @param errorCode
		 *            绑 定 接 口 返 回 值 ， 0 - 成 功
		 * @param appid
		 *            应用 id
		 * @param userId
		 *            应 用 user id
		 * @param channelId
		 *            应用 channel id
		 * @param requestId
		 *            向 服务 端 发起 的 请 求 id
		 */
		String responseString = " onBind errorCode=" + aErrorCode + " userId="
				+ aUserId + " channelId=" + aChannelId + " requestId="
				+ aRequestId;
		LogUtil.debug(TAG, responseString);

		// The parameter notes above give 0 as success; any other code is only recorded in the
		// preceding log line.
		if (aErrorCode == 0)
		{
			LogUtil.debug(TAG, "onBind success");
		}
	}

	@Override
	public void onMessage(Context aContext, String aMessage, String aCustomContentString)
	{
		String messageString = "onMessage message=\"" + aMessage
				+ "\" customContentString=" + aCustomContentString;
		LogUtil.debug(TAG, messageString);
		
		// isEmpty covers both null and "", so only non-empty text is parsed as JSON.
		if(!TextUtils.isEmpty(aMessage))
		{
			// The parsed message is forwarded with the receive action string and the constant 4;
			// this receiver neither logs nor inspects the parsed result itself.
			AndroidUtils.callService(aContext, 
					"com.quavivik.pushsdk.server.MESSAGE_RECEIVE", 
					JsonUtils.fromJson(aMessage, QuavivikPushMessage.class), 
					4);
		}
	}

	@Override
	public void onNotificationClicked(Context aContext, String aTitle, String aDescription, String aCustomContentString)
	{
		/**
		 * @param context
		 * @param title
		 *            通 知 标 题
		 * @param description
		 *            通 知 内 容
		 * @param customContentString
		 *            自定义内容
		 */
		String notifyString = "onNotificationClicked title=\"" + aTitle
				+ "\" description=\"" + aDescription + "\" customContent="
				+ aCustomContentString;
		LogUtil.debug(TAG, notifyString);
	}

	@Override
	public void onNotificationArrived(Context aContext, String aTitle, String aDescription, String aCustomContentString)
	{
		/**
		 * @param context
		 * @param title
		 *            通 知 标 题
		 * @param description
		 *            通 知 内 容
		 * @param customContentString
		 *            自定义内容
		 */
		String notifyString = "onNotificationArrived  title=\"" + aTitle
				+ "\" description=\"" + aDescription + "\" customContent="
				+ aCustomContentString;
		LogUtil.debug(TAG, notifyString);

	}

	@Override
	public void onSetTags(Context aContext, int aErrorCode, List<String> aSucessTags, List<String> aFailTags, String aRequestId)
	{
		// The lists are concatenated through their toString, so a null list prints as "null".
		String responseString = "onSetTags errorCode=" + aErrorCode
				+ " sucessTags=" + aSucessTags + " failTags=" + aFailTags
				+ " requestId=" + aRequestId;
		LogUtil.debug(TAG, responseString);
	}

	@Override
	public void onDelTags(Context aContext, int aErrorCode, List<String> aSucessTags, List<String> aFailTags, String aRequestId)
	{
		String responseString = "onDelTags errorCode=" + aErrorCode
				+ " sucessTags=" + aSucessTags + " failTags=" + aFailTags
				+ " requestId=" + aRequestId;
		LogUtil.debug(TAG, responseString);
	}

	@Override
	public void onListTags(Context aContext, int aErrorCode, List<String> aTags, String aRequestId)
	{
		String responseString = "onListTags errorCode=" + aErrorCode + " tags="
				+ aTags;
		LogUtil.debug(TAG, responseString);
	}

	@Override
	public void onUnbind(Context aContext, int aErrorCode, String aRequestId)
	{
		String responseString = "onUnbind errorCode=" + aErrorCode + " requestId = " + aRequestId;
		LogUtil.debug(TAG, responseString);
		// Same rule as onBind: a zero code adds a second, success log line.
		if (aErrorCode == 0)
		{
			LogUtil.debug(TAG, "onUnbind success");
		}
	}

	private static void openMessageAction(Context aContext, QuavivikPushMessage aMessage)
	{
		// Returns early when the message has no action, since there is then no URI to parse.
		if(TextUtils.isEmpty(aMessage.getAction()))
		{
			return;
		}
		
		// Long.intValue keeps only the low 32 bits of the millisecond clock, so the id wraps and
		// can be negative.
		int id = new Long(System.currentTimeMillis()).intValue();;
		// The message's action string is parsed as a URI and set as the data of an ACTION_VIEW
		// intent.
		Intent actionIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(aMessage.getAction()));
	}
}
