// Stand-in for the JPush SDK's internals (cn.jiguang.sdk:jpush, not served): fetches a pushed
// download. There is no push server to have sent one, so nothing is fetched and no result is
// retried.
package cn.jpush.android.service;

import android.os.Bundle;

import cn.jpush.android.data.DownloadTask;

class DownloadRunner {

    DownloadRunner(DownloadService service, DownloadTask task, Bundle extras, DownloadCallback callback, int timeout) {
    }

    static boolean isRetryable(int result) {
        return false;
    }
}
