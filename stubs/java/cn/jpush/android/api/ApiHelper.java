// Stand-in for the JPush SDK's internals (cn.jiguang.sdk:jpush, not served): notification
// helpers for pushed downloads. There is no push server: no notification layout is found, and no
// notification is built for a task.
package cn.jpush.android.api;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import cn.jpush.android.data.DownloadTask;

public class ApiHelper {

    public static int getNotificationId(DownloadTask task, int kind) {
        return String.valueOf(task.messageId).hashCode() + kind;
    }

    public static Notification buildNotification(Context context, int notificationId, Intent intent, DownloadTask task,
            boolean promptEnabled, boolean viaReceiver) {
        return null;
    }

    public static HashMap<String, Integer> findResourceIds(String type, String[] names) {
        return new HashMap<String, Integer>();
    }
}
