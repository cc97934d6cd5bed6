package com.quavivik.msgbox.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.sql.Timestamp;

/**
 * One row of the message box table (HJ_MESSAGE_BOX); parcelable so a detail screen can receive it
 * in an Intent. Lists sort newest first; two messages are the same row when their ids match.
 */
public class Message implements Parcelable, Comparable<Message> {
    private int id;
    private int typeId;
    private long userId;
    private int msgId;
    private String title;
    private String description;
    private String scheme;
    private String imageUrl;
    private String content;
    private Timestamp createTime = new Timestamp(System.currentTimeMillis());
    private Timestamp expiredTime;
    private boolean read;
    private boolean delete;

    public Message(long userId, String title) {
        this.userId = userId;
        this.title = title;
    }

    protected Message(Parcel in) {
        id = in.readInt();
        typeId = in.readInt();
        userId = in.readLong();
        msgId = in.readInt();
        title = in.readString();
        description = in.readString();
        scheme = in.readString();
        imageUrl = in.readString();
        content = in.readString();
        createTime = new Timestamp(in.readLong());
        long expired = in.readLong();
        expiredTime = expired < 0 ? null : new Timestamp(expired);
        read = in.readInt() != 0;
        delete = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(typeId);
        dest.writeLong(userId);
        dest.writeInt(msgId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(scheme);
        dest.writeString(imageUrl);
        dest.writeString(content);
        dest.writeLong(createTime.getTime());
        dest.writeLong(expiredTime == null ? -1 : expiredTime.getTime());
        dest.writeInt(read ? 1 : 0);
        dest.writeInt(delete ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    @Override
    public int compareTo(Message other) {
        int byTime = other.createTime.compareTo(createTime);
        return byTime != 0 ? byTime : Integer.compare(other.id, id);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Message && ((Message) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getTypeId() { return typeId; }
    public void setTypeId(int typeId) { this.typeId = typeId; }
    public long getUserId() { return userId; }
    public void setUserId(long userId) { this.userId = userId; }
    public int getMsgId() { return msgId; }
    public void setMsgId(int msgId) { this.msgId = msgId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getScheme() { return scheme; }
    public void setScheme(String scheme) { this.scheme = scheme; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public Timestamp getCreateTime() { return createTime; }
    public void setCreateTime(Timestamp createTime) { this.createTime = createTime; }
    public Timestamp getExpiredTime() { return expiredTime; }
    public void setExpiredTime(Timestamp expiredTime) { this.expiredTime = expiredTime; }
    public boolean isRead() { return read; }
    public void setRead(boolean read) { this.read = read; }
    public boolean isDelete() { return delete; }
    public void setDelete(boolean delete) { this.delete = delete; }
}
