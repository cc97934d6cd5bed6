// Stand-in for the JPush SDK's internals (cn.jiguang.sdk:jpush, not served): reports a
// finished pushed download to the push server. There is none, so nothing is recorded.
package cn.jpush.android.data;

import android.content.Context;

public class DownloadRecords {

    public static void record(Context context, DownloadTask task, String packageName, String tag) {
    }
}
