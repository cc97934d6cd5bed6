// Stand-in for the Umeng feedback SDK (com.umeng.fb, an old vendor jar that no registry serves).
// There is no feedback server here: a sync receives no developer replies and sends nothing.
package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;

public class Conversation {

    public void sync(SyncListener listener) {
        if (listener != null) {
            listener.onSendUserReply(new ArrayList<Reply>());
            listener.onReceiveDevReply(new ArrayList<Reply>());
        }
    }
}
