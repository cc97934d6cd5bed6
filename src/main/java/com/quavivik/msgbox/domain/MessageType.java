/*
 * Describes one message category: its id, owning user, new-message flag, name, icon, description
 * and the messages in it. It travels between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must handle the fields in exactly the same order, and Android rebuilds
 * the object through CREATOR.
 */
package com.quavivik.msgbox.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 消息类型
 */
public class MessageType implements Parcelable {

  private int typeId;

  private int userId;

  private int hasNew;

  private String typeName;

  private String iconUrl;

  private String description;

  private List<Message> messages;

  public MessageType() {
  }

  protected MessageType(Parcel in) {
    typeId = in.readInt();
    userId = in.readInt();
    hasNew = in.readInt();
    typeName = in.readString();
    iconUrl = in.readString();
    description = in.readString();
    // Rebuilds the list through Message.CREATOR. A null list written by writeTypedList comes back
    // as null, not as an empty list.
    messages = in.createTypedArrayList(Message.CREATOR);
  }

  public static final Creator<MessageType> CREATOR = new Creator<MessageType>() {
    @Override
    public MessageType createFromParcel(Parcel in) {
      return new MessageType(in);
    }

    @Override
    public MessageType[] newArray(int size) {
      return new MessageType[size];
    }
  };

  public static Creator<MessageType> getCreator() {
    return CREATOR;
  }

  public String getDescription() {
    return description;
  }

  @Override
  public int describeContents() {
    // Returns 0 because none of the fields hold file descriptors.
    return 0;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public int getTypeId() {
    return typeId;
  }

  public List<Message> getMessages() {
    return messages;
  }

  public int getUserId() {
    return userId;
  }

  public String getTypeName() {
    return typeName;
  }

  public int getHasNew() {
    return hasNew;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setIconUrl(String iconUrl) {
    this.iconUrl = iconUrl;
  }

  public void setTypeId(int typeId) {
    this.typeId = typeId;
  }

  public void setMessages(List<Message> messages) {
    this.messages = messages;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order here must mirror the Parcel constructor: three ints, three strings, then the typed
    // list. Reordering either side corrupts every later field.
    dest.writeInt(typeId);
    dest.writeInt(userId);
    dest.writeInt(hasNew);
    dest.writeString(typeName);
    dest.writeString(iconUrl);
    dest.writeString(description);
    dest.writeTypedList(messages);
  }

  public void setUserId(int userId) {
    this.userId = userId;
  }

  public void setTypeName(String typeName) {
    this.typeName = typeName;
  }

  public void setHasNew(int hasNew) {
    this.hasNew = hasNew;
  }
}
