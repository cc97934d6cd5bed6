// Stand-in for the Umeng feedback SDK (com.umeng.fb, an old vendor jar that no registry serves).
// There is no feedback server here: a sync receives no developer replies and sends nothing, so the
// user's replies stay in the local list as "not_sent".
package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private final List<Reply> replies = new ArrayList<>();

    public List<Reply> getReplyList() {
        return replies;
    }

    /** Adds a user reply of the given content type ("text_reply" or "image_reply") and returns it. */
    public Reply addUserReply(String content, String contentType) {
        Reply reply = new Reply();
        reply.reply_id = "R" + System.currentTimeMillis() + "_" + replies.size();
        reply.content = content;
        reply.content_type = contentType;
        reply.type = "user_reply";
        reply.status = "not_sent";
        reply.created_at = System.currentTimeMillis();
        replies.add(reply);
        return reply;
    }

    public void sync(SyncListener listener) {
        if (listener != null) {
            listener.onSendUserReply(new ArrayList<Reply>());
            listener.onReceiveDevReply(new ArrayList<Reply>());
        }
    }
}
