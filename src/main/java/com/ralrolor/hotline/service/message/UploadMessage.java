package com.ralrolor.hotline.service.message;

import com.tordemex.konotor.model.Conversation;

/**
 * Uploads the messages of a conversation (one channel) to the server.
 */
public class UploadMessage extends BaseMessage {
    private Conversation conversation;

    public Conversation getConversation() {
        return conversation;
    }

    /**
     * Same effect as withConversation, which returns this so calls can be chained.
     */
    public void setPayload(Conversation conversation) {
        this.conversation = conversation;
    }

    public UploadMessage withConversation(Conversation conversation) {
        this.conversation = conversation;
        return this;
    }
}
