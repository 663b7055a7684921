package com.ralrolor.hotline.service.message;

/**
 * A read status: the messages of a channel read up to a time. Stored as JSON in the backlog.
 */
public class ReadStatusMessage extends BaseMessage {
    /**
     * These field names match the keys PrefsUtil.onConversationRead writes into the backlog JSON,
     * so keep them in step.
     */
    private String channelId;
    private long readUpToMillis;
}
