// Stand-in for the JPush SDK's internals (cn.jiguang.sdk:jpush, not served): DownloadService's
// message handler. No message is sent to it.
package cn.jpush.android.service;

import android.os.Handler;

class MessageHandler extends Handler {

    MessageHandler(DownloadService service) {
    }
}
