package common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.util.c;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The reply list of the default feedback conversation: rows bound by the screen's ReplyViewBinder,
 * text replies sent from the input and image replies picked from the gallery.
 */
public class ReplyListController {

    static final int REQUEST_SELECT_IMAGE = 0x1f01;

    private final Activity activity;
    private final ReplyViewBinder binder;
    private final Conversation conversation;
    private final ReplyAdapter adapter = new ReplyAdapter();

    public <A extends Activity & ReplyViewBinder> ReplyListController(A activity) {
        this.activity = activity;
        this.binder = activity;
        this.conversation = new FeedbackAgent(activity).getDefaultConversation();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /** Shows the conversation's replies and tells the binder how many there are. */
    public void loadReplies() {
        adapter.notifyDataSetChanged();
        binder.onSyncFinished(adapter.getCount());
    }

    public void sendReply(String content, String contentType) {
        conversation.addUserReply(content, contentType);
        adapter.notifyDataSetChanged();
    }

    public void selectImage() {
        Intent intent = new Intent(Intent.ACTION_PICK).setType("image/*");
        activity.startActivityForResult(intent, REQUEST_SELECT_IMAGE);
    }

    /** A picked image is copied to the reply's own file and sent as an image reply. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SELECT_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Reply reply = conversation.addUserReply("", "image_reply");
        if (!copyImage(data.getData(), new File(c.b(activity, reply.reply_id)))) {
            conversation.getReplyList().remove(reply);
        }
        adapter.notifyDataSetChanged();
    }

    private boolean copyImage(Uri uri, File target) {
        target.getParentFile().mkdirs();
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    private class ReplyAdapter extends BaseAdapter {

        private List<Reply> replies() {
            return conversation.getReplyList();
        }

        @Override
        public int getCount() {
            return replies().size();
        }

        @Override
        public Reply getItem(int position) {
            return replies().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return "dev_reply".equals(getItem(position).type) ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Reply reply = getItem(position);
            boolean dev = getItemViewType(position) == 1;
            // A row's time header is a ViewStub that stays inflated once shown, so rows are not
            // reused.
            View row = LayoutInflater.from(activity).inflate(dev ? binder.getDevReplyLayoutId() : binder.getUserReplyLayoutId(), parent, false);
            if (dev) {
                binder.bindDevReply(row, reply);
            } else {
                binder.bindUserReply(row, reply);
            }
            binder.bindReplyTime(row, reply, position > 0 ? getItem(position - 1) : null);
            return row;
        }
    }
}
