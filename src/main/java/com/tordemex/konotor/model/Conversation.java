package com.tordemex.konotor.model;

import java.util.List;

/**
 * A conversation of the user in one channel, with the messages the server returned for it.
 */
public class Conversation {

    private long conversationId;
    private String channelId;
    private List<Message> messages;

    /**
     * The list is stored as given, not copied.
     */
    public Conversation(long conversationId, String channelId, List<Message> messages) {
        this.conversationId = conversationId;
        this.channelId = channelId;
        this.messages = messages;
    }

    public long getConversationId() {
        return conversationId;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this conversation.
     */
    public List<Message> getMessages() {
        return messages;
    }
}
