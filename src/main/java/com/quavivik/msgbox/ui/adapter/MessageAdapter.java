/*
 * Backs a list of Message objects kept in their natural sort order, merging new batches into the
 * held list and dropping expired ones. getView reuses row views through a holder stored as the
 * view tag, and marks unread rows, hides the last row's divider and shows a separator above the
 * row whose id matches selectedId.
 */
package com.quavivik.msgbox.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.msgbox.domain.Message;
import com.quavivik.msgbox.ui.utils.MessageUtils;
import com.quavivik.msgcenter.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private List<Message> messages;
    private Context context;
    private long selectedId;

    public MessageAdapter(Context context, List<Message> messages, long seletectedId) {
        if (messages == null) {
            messages = new ArrayList<Message>();
        }
        // Sorts the caller's list in place and keeps that same list, so later merges change the
        // caller's list too; a null list becomes a new empty one.
        Collections.sort(messages);
        this.context = context;
        this.messages = messages;
        this.selectedId = seletectedId;
    }

    public void updateMessages(List<Message> newMessages) {
        for (Message m : newMessages) {
            // contains and indexOf depend on Message.equals, so a message equal to one already
            // held replaces it at the same index; anything else is appended.
            if (messages.contains(m)) {
                messages.set(messages.indexOf(m), m);
            } else {
                messages.add(m);
            }
        }
        // Expired messages are collected first and removed afterwards, because removing from the
        // list inside its for-each loop would throw ConcurrentModificationException.
        List<Message> pastList = new ArrayList<Message>();
        for (Message m : messages) {
            if (m.getExpiredTime() == null) {
                continue;
            }
            long time = m.getExpiredTime().getTime();
            // An expiry time of 0 means no expiry; any other time already before now, such as 1000
            // ms after the epoch, drops the message.
            if (time != 0 && time < System.currentTimeMillis()) {
                pastList.add(m);
            }
        }
        messages.removeAll(pastList);

        Collections.sort(messages);
        notifyDataSetChanged();
    }

    /**
     * Unlike the constructor, this merges into the current list instead of replacing it, so
     * messages missing from the new list stay unless they have expired.
     */
    public void setMessages(List<Message> messages, long seletectedId) {
        if (messages == null) {
            messages = new ArrayList<Message>();
        }
        this.selectedId = seletectedId;
        updateMessages(messages);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return messages.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Message message = messages.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.msgbox_item_message, null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.msgbox_item_title);
            viewHolder.divider = convertView.findViewById(R.id.msgbox_item_divider);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.msgbox_item_datetime);
            viewHolder.descView = (TextView) convertView.findViewById(R.id.msgbox_item_desc);
            viewHolder.unreadTip = convertView.findViewById(R.id.msgbox_item_tip);
            viewHolder.separatorLayout = (LinearLayout) convertView.findViewById(R.id.msgbox_item_layout_separator);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (message.isRead()) {
            viewHolder.unreadTip.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.unreadTip.setVisibility(View.VISIBLE);
        }
        // -1 means no selection; the first row never shows the separator, so a selected message at
        // position 0 gets none.
        if (selectedId != -1 && selectedId == message.getId() && position != 0) {
            viewHolder.separatorLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.separatorLayout.setVisibility(View.GONE);
        }
        // Only the last row hides its divider; with three messages that is position 2.
        if (position == messages.size() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        viewHolder.titleView.setText(message.getTitle());
        viewHolder.timeView.setText(MessageUtils.formatRelativeTime(message.getCreateTime()));
        viewHolder.descView.setText(message.getDescription());
        return convertView;
    }

    /**
     * Holds a row's child views, looked up once when the row is inflated and reused whenever that
     * view is recycled.
     */
    private static class ViewHolder {

        View divider;
        TextView titleView;
        TextView timeView;
        TextView descView;
        View unreadTip;
        LinearLayout separatorLayout;
    }
}
