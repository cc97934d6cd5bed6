// Stand-in for the JPush SDK's internals (cn.jiguang.sdk:jpush, not served): the progress and
// result of a pushed download. No download runs, so it is never called.
package cn.jpush.android.service;

class DownloadCallback {

    DownloadCallback(DownloadService service, boolean quiet, int notificationId) {
    }
}
