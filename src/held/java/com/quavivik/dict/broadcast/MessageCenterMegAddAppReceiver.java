package com.quavivik.dict.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import common.Preferences;
import common.UserManager;

/**
 * 消息中心信息的广播接收
 */
public class MessageCenterMegAddAppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(" msgcenter_add_message ")) {
            // Logged-out and guest users are skipped, so the flag is only set for real accounts.
            if (!UserManager.getInstance().isLogin() || UserManager.getInstance().getUser().isGuest()) {
                return;
            }
            // The key includes the user id, so each user has a separate flag in the
            // offline_lexicon preferences.
            Preferences.putBoolean(context, "offline_lexicon", UserManager.getInstance().getUserId() + "_m_r_d", true);
        }
    }
}
