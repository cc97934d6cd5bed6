package common;

import android.view.View;

import com.umeng.fb.model.Reply;

/**
 * The screen side of ReplyListController: the row layouts of user and developer replies, how a
 * row shows its reply and time, and what happens once the list is loaded.
 */
public interface ReplyViewBinder {
    int getUserReplyLayoutId();

    void bindUserReply(View parent, Reply reply);

    int getDevReplyLayoutId();

    void bindDevReply(View parent, Reply reply);

    void bindReplyTime(View parent, Reply reply, Reply prevReply);

    void onSyncFinished(int newSize);
}
