// Stand-in for the JPush SDK's internals (cn.jiguang.sdk:jpush, not served): the receiver of
// its push messages. There is no push server, so nothing arrives.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
