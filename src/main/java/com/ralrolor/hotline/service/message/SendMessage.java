package com.ralrolor.hotline.service.message;

/**
 * A text the user sends to the channel of that name (blank: the first channel).
 */
public class SendMessage extends BaseMessage {
    private final String channelName;
    private final String text;

    /**
     * Both fields are final, so the target channel and the text cannot change after construction.
     */
    public SendMessage(String channelName, String text) {
        this.channelName = channelName;
        this.text = text;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getText() {
        return text;
    }
}
