/*
 * Plain data classes that Gson fills from a message response. The top level holds a code and
 * message beside a data object, which has a timestamp and a list of type groups; each group
 * carries its own list of message items. Fields with @SerializedName map to the snake_case keys
 * shown, and the rest use their field names as keys. Keys absent from the JSON leave the field at
 * 0 or null.
 */
package com.quavivik.msgbox.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageResponse {
  private int code;
  private String message;
  private MessageData data;

  public MessageData getData() {
    return data;
  }

  public String getMessage() {
    return message;
  }

  public int getCode() {
    return code;
  }

  public void setData(MessageData data) {
    this.data = data;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setCode(int code) {
    this.code = code;
  }

  /**
   * The payload under the data key: a list of groups plus a long timestamp.
   */
  public static class MessageData {
    private List<MessageTypeGroup> groups;
    private long timestamp;

    public List<MessageTypeGroup> getGroups() {
      return groups;
    }

    public long getTimestamp() {
      return timestamp;
    }

    public void setGroups(List<MessageTypeGroup> groups) {
      this.groups = groups;
    }

    public void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
    }
  }

  /**
   * One message type group. Its typeId is a long, while MessageType stores an int, so copying it
   * across needs a narrowing cast. items is null when the type_list key is missing.
   */
  public static class MessageTypeGroup {

    @SerializedName("type_id")
    private long typeId;
    @SerializedName("type_name")
    private String typeName;
    @SerializedName("type_iconurl")
    private String iconUrl;

    @SerializedName("type_list")
    private List<MessageItem> items;

    public String getIconUrl() {
      return iconUrl;
    }

    public long getTypeId() {
      return typeId;
    }

    public List<MessageItem> getItems() {
      return items;
    }

    public String getTypeName() {
      return typeName;
    }

    public void setIconUrl(String iconUrl) {
      this.iconUrl = iconUrl;
    }

    public void setTypeId(long typeId) {
      this.typeId = typeId;
    }

    public void setItems(List<MessageItem> items) {
      this.items = items;
    }

    public void setTypeName(String typeName) {
      this.typeName = typeName;
    }

  }

  /**
   * One message entry under type_list. Its id, title, summary, image URL, link URL and time are
   * all mapped from message_-prefixed keys.
   */
  public static class MessageItem {

    @SerializedName("message_id")
    private long id;
    @SerializedName("message_title")
    private String title;
    @SerializedName("message_summary")
    private String summary;
    @SerializedName("message_imageurl")
    private String imageUrl;
    @SerializedName("message_url")
    private String url;
    @SerializedName("message_time")
    private long time;

    public long getId() {
      return id;
    }

    public String getImageUrl() {
      return imageUrl;
    }

    public String getSummary() {
      return summary;
    }

    public long getTime() {
      return time;
    }

    public String getTitle() {
      return title;
    }

    public String getUrl() {
      return url;
    }

    public void setId(long id) {
      this.id = id;
    }

    public void setImageUrl(String imageUrl) {
      this.imageUrl = imageUrl;
    }

    public void setSummary(String summary) {
      this.summary = summary;
    }

    public void setTime(long time) {
      this.time = time;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    public void setUrl(String url) {
      this.url = url;
    }
  }

}
