// Stand-in for the JPush SDK's internals (cn.jiguang.sdk:jpush, not served): what a finished
// pushed download does. There is no push server, so no task gets here: nothing is opened.
package cn.jpush.android.util;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.data.DownloadTask;

public class TaskActions {

    public static Intent buildIntent(Context context, DownloadTask task, boolean fromReceiver) {
        return new Intent();
    }

    public static void handleSilentTask(Context context, DownloadTask task) {
    }

    public static void openFile(Context context, String filePath) {
    }
}
