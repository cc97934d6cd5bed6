/*
 * Handles broadcasts from the push SDK by dispatching on the intent action. Registration,
 * set-success and notification-opened events are only logged, while a received message becomes a
 * system notification that opens WelcomeActivity when tapped. Each branch reads its own extras
 * from the intent. An action matching none of the four strings gets only the first log line.
 */
package com.quavivik.dict.pushReceiver;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.quavivik.dict.R;
import com.quavivik.dict.ui.activity.WelcomeActivity;
import com.quavivik.pushsdk.model.QuavivikPushMessage;

import common.AppContext;
import common.BasePushReceiver;
import common.LogUtil;
import app.notification.NotificationBuilder;

public class MainBroadcast extends BasePushReceiver {

	@Override
	public void handlePushBroadcast(Context context, Intent intent) {
		LogUtil.log("onSdkReceive", "receive Broadcast");
		// The constant is the receiver of equals, so an intent with a null action falls through
		// every branch instead of throwing.
		if ("com.quavivik.pushsdk.receive.REGISTER_ID".equals(intent.getAction())) {
			LogUtil.log("onSdkReceive", "show ........" + intent.getStringExtra("register_id")
					+ ", isMi:" + intent.getBooleanExtra("isMi", false) + ", type:"
					+ intent.getStringExtra("type"));

		} else if ("com.quavivik.pushsdk.receive.MESSAGE_RECEIVE".equals(intent.getAction())) {

			LogUtil.log("onSdkReceive", "message receive");

			QuavivikPushMessage message = (QuavivikPushMessage) intent
					.getParcelableExtra("extra");

			LogUtil.log("onSdkReceive", "isMe" + intent.getBooleanExtra("isMi", false) + "-"
					+ intent.getStringExtra("arg1"));

			LogUtil.log("onSdkReceive", "show ......." + message.toString());

			// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
			// application context rather than from an activity.
			Intent i = new Intent(AppContext.context, com.quavivik.dict.ui.activity.WelcomeActivity.class);
			i.setAction("WelcomeActivity");
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The app_name resource id doubles as the request code. With FLAG_UPDATE_CURRENT,
			// every message reuses one matching PendingIntent and replaces its extras instead of
			// creating a new one.
			PendingIntent pi = PendingIntent.getActivity(AppContext.context, R.string.app_name, i,
					PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationBuilder.create(
					R.drawable.ic_notification,
					AppContext.context.getResources().getString(R.string.app_name),
					message.toString())
					.setContentIntent(pi)
					.setDefaults(QuavivikPushMessage.Defaults.DEFAULT_ALL).setMessage(message).build()
					.show(AppContext.context, NotificationBuilder.Mode.AUTO);

		} else if ("com.quavivik.pushsdk.receive.SET_SUCCESS".equals(intent.getAction())) {
			LogUtil.log("onSdkReceive", "show ........ set success");
			boolean ifMi = intent.getBooleanExtra("isMi", false);
			String type = intent.getStringExtra("type");
			String result1 = intent.getStringExtra("arg1");
			String result2 = intent.getStringExtra("arg2");
			// Missing extras become empty strings, so the log line below shows nothing rather than
			// the text null.
			if (result1 == null) {
				result1 = "";
			}
			if (result2 == null) {
				result2 = "";
			}
			if (type == null) {
				type = "";
			}
			LogUtil.log("onSdkReceive", "set success:" + (ifMi ? "MiPush" : "JPush") + "-- type:" + type
					+ "-- arg1:" + result1 + "-- arg2:" + result2);
		} else if ("com.quavivik.pushsdk.receive.OPENED".equals(intent.getAction())) {
			QuavivikPushMessage message = (QuavivikPushMessage) intent
					.getParcelableExtra("extra");
			// -1 is the value when the intent carries no notification id.
			int id = intent.getIntExtra("notification_id", -1);
			LogUtil.log("onSdkReceive", "show... click notify" + id + "--"
					+ ((message == null) ? "" : message.toString()));

		}
	}
}
