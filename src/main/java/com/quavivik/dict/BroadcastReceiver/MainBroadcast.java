/*
 * Handles the push SDK's broadcasts by action name. Registration, set-success and
 * opened-notification events are only logged. A received message is the one case with an effect:
 * its payload extra is shown as a system notification, and tapping it opens the splash screen. All
 * notification work uses the application-wide context, not the receiver's context.
 */
package com.quavivik.dict.BroadcastReceiver;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quavivik.dict.R;
import com.quavivik.dict.ui.activity.SplashActivity;
import com.quavivik.pushsdk.model.QuavivikPushMessage;
import com.quavivik.pushsdk.utils.NotificationUtils;

import com.quavivik.dict.framework.AppApplication;
import o.LogUtil;
import common.BasePushReceiver;

public class MainBroadcast extends BasePushReceiver {

    @Override
    public void onSdkReceive(Context context, Intent intent) {
        LogUtil.info("onSdkReceive","receive Broadcast");
        // Each action is compared from the literal side, so a null action falls through every
        // branch.
        if ("com.quavivik.pushsdk.receive.REGISTER_ID".equals(intent.getAction())) {
            String regid = intent.getStringExtra("register_id");
            boolean isMi = intent.getBooleanExtra("isMi", false);
            String type = intent.getStringExtra("type");
            LogUtil.info("onSdkReceive","show ........" + regid + ", isMi:"+ isMi + ", type:" + type);
        } else if ("com.quavivik.pushsdk.receive.MESSAGE_RECEIVE".equals(intent.getAction())) {
            LogUtil.info("onSdkReceive","message receive");
            // 获取message
            QuavivikPushMessage message = intent
                    .getParcelableExtra("extra");
            // 判断推送类型
            boolean isMi = intent.getBooleanExtra("isMi", false);
            String arg1 = intent.getStringExtra("arg1");
            LogUtil.info("onSdkReceive","isMe" + isMi + "-"+ arg1);
            LogUtil.info("onSdkReceive","show ......." + message.toString());
            // 通知栏提示
            Intent intent1 = new Intent(AppApplication.appContext, SplashActivity.class);
            // The action takes part in intent matching, so it helps keep this PendingIntent
            // distinct from others that target the same activity.
            intent1.setAction("WelcomeActivity");
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The request code and intent are the same on every push, so all notifications share
            // one PendingIntent that opens the splash screen.
            PendingIntent pendingLiveVideo = PendingIntent.getActivity(
                    AppApplication.appContext, R.string.app_name, intent1,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // The notification title is the app name and its body is message.toString(); the same
            // message object is attached as the notification's extra.
            NotificationUtils
                    .newBuilder(
                            R.drawable.ic_notification,
                            AppApplication.appContext.getResources()
                                    .getString(R.string.app_name),
                            message.toString())
                    .setIntent(pendingLiveVideo)
                    .setFlags(QuavivikPushMessage.Flags.DEFAULT_ALL)
                    .setExtra(message).build()
                    .showNotify(AppApplication.appContext, NotificationUtils.ContentType.AUTO);

        } else if ("com.quavivik.pushsdk.receive.SET_SUCCESS".equals(intent.getAction())) {
            LogUtil.info("onSdkReceive","show ........ set success");
            boolean isMi = intent.getBooleanExtra("isMi", false);
            String type = intent.getStringExtra("type");
            String arg1 = intent.getStringExtra("arg1");
            String arg2 = intent.getStringExtra("arg2");
            // Null or empty extras are printed as empty text instead of "null", and isMi picks
            // which of the two channel names starts the line.
            LogUtil.info("onSdkReceive","set success:" + (isMi ? "MiPush" : "JPush") + "-- type:"
                    + (TextUtils.isEmpty(type) ? "" : type) + "-- arg1:"
                    + (TextUtils.isEmpty(arg1) ? "" : arg1) + "-- arg2:"
                    + (TextUtils.isEmpty(arg2) ? "" : arg2));

        } else if ("com.quavivik.pushsdk.receive.OPENED".equals(intent.getAction())) {
            QuavivikPushMessage message = intent
                    .getParcelableExtra("extra");
            // -1 stands in for a missing notification id. The message can be null here, and the
            // log line handles that case.
            int notificationID = intent.getIntExtra("notification_id", -1);
            LogUtil.info("onSdkReceive","show... click notify" + notificationID
                    + "--" + (message == null ? "" : message.toString()));

        }
    }
}
