// Stand-in for the JPush SDK's internals (cn.jiguang.sdk:jpush, not served): tells the user
// that a pushed download can't be stored; there is no text for it, so the message is dropped.
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;

class ServiceNotifier extends Handler {

    ServiceNotifier(DownloadService service, Context context) {
    }
}
