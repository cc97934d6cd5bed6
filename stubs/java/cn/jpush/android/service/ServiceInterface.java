// Stand-in for the JPush SDK's internals (cn.jiguang.sdk:jpush, not served): hands tasks to
// its services and reports to the push server. There is none, so nothing is sent.
package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.data.DownloadTask;

public class ServiceInterface {

    public static void sendTask(Context context, DownloadTask task) {
    }

    public static void reportAction(String messageId, int action, Context context) {
    }
}
