/*
 * On the message-center add-message broadcast, stores a true preference flag for the logged-in
 * user. Logged-out users, guests and any other action change nothing.
 */
package com.quavivik.dict.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavivik.account.AccountManager;
import com.quavivik.dict.utils.PreferenceHelper2;

/**
 * 消息中心信息的广播接收
 */
public class MessageCenterMegAddAppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action must equal this literal exactly, including its surrounding spaces.
        if (intent.getAction().equals(" msgcenter_add_message ")) {
            if (!AccountManager.getInstance().isLogin() || AccountManager.getInstance().getUserInfo().isGuest()) {
                return;
            }
            // The key is the user id followed by "_m_r_d"; for example, user id 42 gives
            // "42_m_r_d".
            PreferenceHelper2.putBoolean(context, "offline_lexicon", AccountManager.getInstance().getUserId() + "_m_r_d", true);
        }
    }
}
