/*
 * Forwards the request as a FetchMessage on the bus and reports success at once; the fetch runs
 * later on the same single worker thread, so this result says nothing about how the fetch went.
 */
package com.ralrolor.hotline.service.handler;

import com.ralrolor.hotline.service.helper.MessageBus;
import com.ralrolor.hotline.service.message.BaseMessage;
import com.ralrolor.hotline.service.message.FetchMessage;
import com.ralrolor.hotline.service.message.MessageResult;
import com.ralrolor.hotline.service.message.ResultMessage;

/**
 * Asks for the conversations: hands on to the conversation fetch.
 */
public class ConversationHandler extends BaseHandler {

    @Override
    public ResultMessage handle(BaseMessage message) {
        MessageBus.post(getContext(), new FetchMessage());
        return new MessageResult(true);
    }
}
