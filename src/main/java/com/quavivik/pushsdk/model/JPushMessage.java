/*
 * Immutable holder for a push message's title, message text, extra data, content type, rich push
 * file path and message id. All six values go through the Builder's constructor. builder() copies
 * them into a JPushMessage whose fields are final, and toString lists them as label:value pairs.
 */
package com.quavivik.pushsdk.model;

public class JPushMessage {

    private final String title;
    private final String message;
    private final String extra;
    private final String contentType;
    private final String richpushFilePath;
    private final String msgId;

    /**
     * Copies the six builder fields. The Builder has no setters, so its values are fixed once its
     * own constructor has run.
     */
    public JPushMessage(Builder builder) {

        title = builder.title;
        message = builder.message;
        extra = builder.extra;
        contentType = builder.contentType;
        richpushFilePath = builder.richpushFilePath;
        msgId = builder.msgId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getExtra() {
        return extra;
    }

    public String getMessage() {
        return message;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getRichpushFilePath() {
        return richpushFilePath;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        // A null value prints as the text null, e.g. a message with no extra gives "...,
        // extra:null, ...".
        buffer.append("title:").append(title)
                .append(", message:").append(message)
                .append(", extra:").append(extra)
                .append(", contentType:").append(contentType)
                .append(", richpushFilePath:").append(richpushFilePath)
                .append(", msgId:").append(msgId);
        return buffer.toString();
    }

    public static class Builder {
        private String title;
        private String message;
        private String extra;
        private String contentType;
        private String richpushFilePath;
        private String msgId;

        public Builder(String title, String message, String extra, String contentType, String richpushFilePath, String msgId) {

            this.title = title;
            this.message = message;
            this.extra = extra;
            this.contentType = contentType;
            this.richpushFilePath = richpushFilePath;
            this.msgId = msgId;
        }

        /**
         * This is named builder(), not build(); each call returns a new JPushMessage holding the
         * same values.
         */
        public JPushMessage builder() {

            return new JPushMessage(this);
        }
    }
}
