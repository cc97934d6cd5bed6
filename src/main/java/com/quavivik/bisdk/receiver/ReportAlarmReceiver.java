/*
 * Handles the report alarm broadcast. It logs the intent's "msg" extra together with the current
 * time in seconds and the upload state. It then builds a request command and queues it on the
 * shared request dispatcher with ReportResponse as the expected response type. Broadcasts with any
 * other action are ignored.
 */
package com.quavivik.bisdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import common.RequestDispatcher;
import common.ReportResponse;
import common.RequestMessage;
import common.RequestCommand;
import common.UploadStateHolder;

/**
 * 接收定时器Alarm的广播，处理Alarm事件。
 * 
 */
public class ReportAlarmReceiver extends BroadcastReceiver
{
	
	/**
	 * Alarm Action
	 */
	public static final String ACTION_REPORT_ALARM = "com.quavivik.bisdk.REPORT_ALARM";
	
	/**
	 * Alarm广播接受后触发的事件
	 * 
	 * @param context
	 * @param intent
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Comparing from the constant side means an intent with a null action simply fails the
		// check.
		if (ACTION_REPORT_ALARM.equals(intent.getAction()))
		{
			String test = intent.getExtras().getString("msg");
			Log.d("AlarmReceiver", test + (System.currentTimeMillis() / 1000) + ", state:" + UploadStateHolder.CURRENT.get());
			
			// 发送数据请求消息
			try
			{
				RequestCommand requestCommand = new RequestCommand();
				requestCommand.setCommandWord(-1);
				requestCommand.setMessageType(12);
				RequestMessage message = new RequestMessage.Builder<ReportResponse>()
						.setContext(context)
						.setCommand(requestCommand)
						.setResponseClass(ReportResponse.class)
						.build();
				
				RequestDispatcher.INSTANCE.enqueue(message);
			}
			catch (InterruptedException e)
			{
				// An InterruptedException from building or queuing the request is only printed;
				// nothing is retried here.
				e.printStackTrace();
			}
		}
		
	}
	
	
}
