package com.ralrolor.hotline.service.handler;

import com.ralrolor.hotline.common.BroadcastUtil;
import com.ralrolor.hotline.service.MessageCallback;
import com.ralrolor.hotline.service.message.ResultMessage;

/**
 * Told when a message sent to a channel has been uploaded (or backlogged): the messages changed.
 */
public class ChannelSendListener implements MessageCallback {
    private final BaseHandler handler;

    public ChannelSendListener(BaseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResult(ResultMessage result) {
        // Sent on success and failure alike; the result is never read, so it may be null.
        BroadcastUtil.sendBroadcast(handler.getContext(), "com.ralrolor.hotline.actions.MessagesUpdatedAction");
    }
}
