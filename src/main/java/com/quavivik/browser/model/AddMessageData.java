package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.msgbox.domain.Message;

/** Arguments of HJApp.service_addMessage: a message the page puts into the user's message box. */
public class AddMessageData implements BaseJSModelData {
    private long userID;
    private int typeId;
    private int msgId;
    private String title;
    private String description;
    private String scheme;
    private String imageUrl;
    private String content;

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public Message toMessage() {
        Message message = new Message(userID, title);
        message.setTypeId(typeId);
        message.setMsgId(msgId);
        message.setDescription(description);
        message.setScheme(scheme);
        message.setImageUrl(imageUrl);
        message.setContent(content);
        return message;
    }
}
