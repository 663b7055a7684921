/*
 * Messages are filled in through the nested Builder, which writes directly into one Message and
 * hands that same instance back from build. After building, only the upload state and the read
 * flag can be changed through setters, and only a few fields have getters.
 * PrefsUtil.onMarketingMessageShown treats a marketingId of 0 or less as not marketing and reports
 * nothing for it.
 */
package com.tordemex.konotor.model;

/**
 * A chat message: sent by the user, fetched from a conversation or received by push.
 */
public class Message {

    private String alias;
    private long articleId;
    private String channelId;
    private long hostConversationId;
    private int messageType;
    private String messageUserAlias;
    private int messageUserType;
    private long createdMillis;
    private String text;
    /**
     * Can be changed after build through setUploadState, unlike most fields.
     */
    private int uploadState;
    /**
     * Stays 0 unless the builder sets it, which marks the message as not a marketing message.
     */
    private long marketingId;
    private String binaryUrl;
    private int durationInSecs;
    private String picUrl;
    private int picHeight;
    private int picWidth;
    private String picThumbUrl;
    private int picThumbHeight;
    private int picThumbWidth;
    private String messageActionUrl;
    private String messageActionLabel;
    /**
     * False until setRead is called, since the builder has no setter for it.
     */
    private boolean read;

    public String getAlias() {
        return alias;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getMessageType() {
        return messageType;
    }

    public long getCreatedMillis() {
        return createdMillis;
    }

    public long getMarketingId() {
        return marketingId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getMessageActionUrl() {
        return messageActionUrl;
    }

    public String getText() {
        return text;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * Each setter writes one field and returns the builder for chaining. A field never set keeps
     * the Java default, null, 0 or false, so a builder with only text(...) set yields a message
     * whose channel id is null and whose marketingId is 0.
     */
    public static class Builder {
        /**
         * Created once per builder, and every setter writes straight into it.
         */
        private final Message message = new Message();

        public Builder alias(String alias) {
            message.alias = alias;
            return this;
        }

        public Builder articleId(long articleId) {
            message.articleId = articleId;
            return this;
        }

        public Builder channelId(String channelId) {
            message.channelId = channelId;
            return this;
        }

        public Builder hostConversationId(long hostConversationId) {
            message.hostConversationId = hostConversationId;
            return this;
        }

        public Builder messageType(int messageType) {
            message.messageType = messageType;
            return this;
        }

        public Builder messageUserAlias(String messageUserAlias) {
            message.messageUserAlias = messageUserAlias;
            return this;
        }

        public Builder messageUserType(int messageUserType) {
            message.messageUserType = messageUserType;
            return this;
        }

        public Builder createdMillis(long createdMillis) {
            message.createdMillis = createdMillis;
            return this;
        }

        public Builder text(String text) {
            message.text = text;
            return this;
        }

        public Builder uploadState(int uploadState) {
            message.uploadState = uploadState;
            return this;
        }

        public Builder marketingId(long marketingId) {
            message.marketingId = marketingId;
            return this;
        }

        public Builder binaryUrl(String binaryUrl) {
            message.binaryUrl = binaryUrl;
            return this;
        }

        public Builder durationInSecs(int durationInSecs) {
            message.durationInSecs = durationInSecs;
            return this;
        }

        public Builder picUrl(String picUrl) {
            message.picUrl = picUrl;
            return this;
        }

        public Builder picHeight(int picHeight) {
            message.picHeight = picHeight;
            return this;
        }

        public Builder picWidth(int picWidth) {
            message.picWidth = picWidth;
            return this;
        }

        public Builder picThumbUrl(String picThumbUrl) {
            message.picThumbUrl = picThumbUrl;
            return this;
        }

        public Builder picThumbHeight(int picThumbHeight) {
            message.picThumbHeight = picThumbHeight;
            return this;
        }

        public Builder picThumbWidth(int picThumbWidth) {
            message.picThumbWidth = picThumbWidth;
            return this;
        }

        public Builder messageActionUrl(String messageActionUrl) {
            message.messageActionUrl = messageActionUrl;
            return this;
        }

        public Builder messageActionLabel(String messageActionLabel) {
            message.messageActionLabel = messageActionLabel;
            return this;
        }

        /**
         * Returns the same instance every time rather than a copy: calling build twice gives one
         * object, and setters used after build change a message already handed out. Use a new
         * Builder for each message.
         */
        public Message build() {
            return message;
        }
    }
}
