/*
 * A process-wide front over MessageDao for a per-user local message box. It builds SQL fragments
 * for queries, read marks and deletes, sends a broadcast after a message is added, and turns
 * message rows into a single-group JSON response. The one instance keeps the application context
 * and the list and detail activity classes. The intent factories use whichever classes were last
 * set through the setters. Every listing query shares a filter that drops expired and deleted
 * rows.
 */
package app.msgbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavivik.msgbox.db.MessageDao;
import com.quavivik.msgbox.domain.Message;
import com.quavivik.msgbox.domain.MessageResponse;
import com.quavivik.msgbox.domain.MessageResponse.MessageData;
import com.quavivik.msgbox.domain.MessageResponse.MessageItem;
import com.quavivik.msgbox.domain.MessageResponse.MessageTypeGroup;

import java.util.ArrayList;
import java.util.List;

public class MessageManager {
    public static final String SUCCESS_TEXT = "操作成功";
    public static final int DEFAULT_STATUS = 0;

    public static final int SYSTEM_MESSAGE_ID = 100;
    public static final String SYSTEM_TITLE = "系统通知";
    public static final String SYSTEM_ICON_URL = "http://static.example/mobile/image/message_icon.png";

    /**
     * These extra keys and the action carry leading and trailing spaces, so readers must use the
     * constants rather than retyped strings.
     */
    public static final String MESSAGE_EXTRA_KEY = " data_message_key ";
    public static final String USER_ID_EXTRA_KEY = " userid_key ";
    public static final String MESSAGE_ID_EXTRA_KEY = " data_message_id_key ";

    public static final String ADD_MESSAGE_ACTION = " msgcenter_add_message ";
    /**
     * Keeps rows that have an empty expiry or one later than local now, and that are not deleted.
     * It ends in user_id= so callers append the numeric id and then any further clauses.
     */
    private static final String VALID_MESSAGE_WHERE = " where (expired_time=\"\" or expired_time>datetime('now','localtime')) and is_delete=0 and user_id=";

    private MessageDao dbHelper;


    private static MessageManager instance;

    private Context context;
    private Class<? extends Activity> listActivity;
    private Class<? extends Activity> detailActivity;

    private Gson gson = new Gson();

    public static MessageManager getInstanceFromActivity(Activity ctx) {
        return getInstance(ctx);
    }

    /**
     * The first call creates the instance. Later calls return that same instance and ignore their
     * context argument.
     */
    public static MessageManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new MessageManager(ctx);
        }
        return instance;
    }

    /**
     * Only the application context is kept, so the singleton does not hold an activity.
     */
    private MessageManager(Context ctx) {
        this.context = ctx.getApplicationContext();
        this.dbHelper = new MessageDao(ctx.getApplicationContext());
    }

    /**
     * Treats null, blank and the literal text null as missing and returns an empty string. For
     * example, " null " becomes empty, while " a " is returned untrimmed.
     */
    private String nullToEmpty(String str) {
        if (str == null || TextUtils.isEmpty(str.trim())
                || "null".equals(str.trim())) {
            return "";
        }
        return str;
    }

    /**
     * Puts every cursor row into one fixed system-notice group with code 0. Columns are read by
     * position: 3 is the id, 4 the title, 7 the image URL and 6 the link, so the method depends on
     * the column order that select * returns.
     */
    private String buildMessageJson(Cursor c) {

        MessageResponse response = new MessageResponse();
        response.setCode(0);
        response.setMessage(SUCCESS_TEXT);
        MessageData data = new MessageData();
        data.setTimestamp(System.currentTimeMillis());

        List<MessageTypeGroup> groups = new ArrayList<>();
        MessageTypeGroup group = new MessageTypeGroup();
        group.setIconUrl(SYSTEM_ICON_URL);
        group.setTypeName(SYSTEM_TITLE);
        group.setTypeId(SYSTEM_MESSAGE_ID);

        List<MessageItem> items = new ArrayList<>();
        // An empty cursor is already after last here, which gives a group with an empty item list
        // rather than no group.
        c.moveToFirst();
        while (c.isAfterLast() == false) {
            MessageItem item = new MessageItem();
            item.setId(c.getInt(3));
            item.setTitle(nullToEmpty(c.getString(4)));
            item.setImageUrl(nullToEmpty(c.getString(7)));
            item.setUrl(nullToEmpty(c.getString(6)));
            items.add(item);
            c.moveToNext();
        }
        group.setItems(items);

        groups.add(group);
        data.setGroups(groups);
        response.setData(data);

        return gson.toJson(response);
    }



    /**
     * No user filter is applied, so every row in the table is marked read.
     */
    public void markAllRead() {
        dbHelper.updateMessages("set is_read=1");
    }

    public void markAllReadForUser(long userid) {
        dbHelper.updateMessages("set is_read=1 where user_id=" + userid);
    }

    /**
     * Returns false only when no row has this id. A message that is already read is not rewritten,
     * but the method still returns true.
     */
    public boolean markRead(int id) {
        Message message = getMessageById(id);
        if (message == null) {
            return false;
        }
        if (message.isRead() == false) {
            message.setRead(true);
            dbHelper.updateMessage(message);
        }
        return true;
    }

    /**
     * The ordered broadcast, with no required permission, goes out only after a successful insert.
     */
    public boolean addMessage(Message m) {
        boolean result = dbHelper.insertMessage(m);
        if (result) {
            if (context != null) {
                context.sendOrderedBroadcast(new Intent(ADD_MESSAGE_ACTION), null);
            }
        }
        return result;
    }

    public void close() {
        dbHelper.close();
    }

    public MessageDao getDbHelper() {
        return dbHelper;
    }

    public Class<? extends Activity> getDetailActivity() {
        return detailActivity;
    }

    public String getMessageJson(long userid) {
        Cursor cursor = queryMessages(userid);
        String message = buildMessageJson(cursor);
        cursor.close();
        return message;

    }

    /**
     * pageNo is zero-based. For example, pageNo 2 with pageSize 10 skips 20 rows and returns up to
     * 10 rows, newest first.
     */
    public String getMessagePageJson(long userid, int pageNo, int pageSize) {
        Cursor cursor = queryMessagePage(userid, pageNo, pageSize);
        String message = buildMessageJson(cursor);
        cursor.close();
        return message;
    }

    public Class<? extends Activity> getListActivity() {
        return listActivity;
    }

    /**
     * Looks up by primary key without the validity filter, so expired or deleted messages are
     * still found.
     */
    public Message getMessageById(int id) {
        List<Message> messages = dbHelper.queryMessages("where _id=" + id);
        if (messages == null || messages.isEmpty()) {
            return null;
        }
        return messages.get(0);
    }

    public List<Message> getMessages(long userid) {
        return dbHelper.queryMessages(VALID_MESSAGE_WHERE + userid);
    }

    public List<Message> getMessagePage(long userid, int pageNo, int pageSize) {
        return dbHelper.queryMessages(VALID_MESSAGE_WHERE + userid
                + " order by create_time desc limit " + pageSize + " offset "
                + (pageNo * pageSize));
    }

    /**
     * 获得指定类型的未被删除的消息
     */
    public List<Message> getMessagesByType(long userid, int typeid) {
        return dbHelper.queryMessages(VALID_MESSAGE_WHERE + userid
                + " and type_id=" + typeid);
    }

    /**
     * 获得指定类型分页的未被删除的消息
     */
    public List<Message> getMessagesByTypePage(long userid, int typeid,
                                               int pageNo, int pageSize) {
        return dbHelper.queryMessages(VALID_MESSAGE_WHERE + userid
                + " and type_id=" + typeid + " order by create_time desc limit "
                + pageSize + " offset " + (pageNo * pageSize));
    }


    public Intent createDetailIntent(Context ctx, int messageId) {
        Intent intent = new Intent(ctx, detailActivity);
        intent.putExtra(MESSAGE_ID_EXTRA_KEY, messageId);
        return intent;
    }

    /**
     * The cast requires the Message instance to be Parcelable, otherwise a ClassCastException is
     * thrown here.
     */
    public Intent createMessageIntent(Context ctx, Message m) {
        Intent intent = new Intent(ctx, detailActivity);
        intent.putExtra(MESSAGE_EXTRA_KEY, (Parcelable) m);
        return intent;
    }

    public Intent createListIntent(Context ctx, long userid) {
        return new Intent(ctx, listActivity).putExtra(USER_ID_EXTRA_KEY,
                userid);
    }

    /**
     * Counts in memory over the filtered list, so expired and deleted messages never count as
     * unread.
     */
    public int getUnreadCount(long userid) {
        return countUnread(getMessages(userid));
    }

    public int countUnread(List<Message> messages) {
        int unreadCount = 0;
        for (Message mm : messages) {
            if (false == mm.isRead()) {
                unreadCount++;
            }
        }
        return unreadCount;
    }


    /**
     * Returns an open cursor, and the caller must close it, as getMessageJson does.
     */
    public Cursor queryMessages(long userid) {
        return dbHelper.rawQuery("select * from  HJ_MESSAGE_BOX "
                + VALID_MESSAGE_WHERE + userid, null);
    }

    public Cursor queryMessagePage(long userid, int pageNo, int pageSize) {
        // 表名不能作为绑定参数，直接拼接
        return dbHelper.rawQuery(
                "select * from  HJ_MESSAGE_BOX " + VALID_MESSAGE_WHERE + userid
                        + " order by create_time desc limit " + pageSize
                        + " offset " + (pageNo * pageSize), null);
    }

    /**
     * Returns true whatever the DAO does.
     */
    public boolean deleteMessage(Message m) {
        dbHelper.deleteMessage(m.getId());
        return true;
    }

    public void setDetailActivity(Class<? extends Activity> clz) {
        detailActivity = clz;
    }

    public void setListActivity(Class<? extends Activity> clz) {
        listActivity = clz;
    }
}
