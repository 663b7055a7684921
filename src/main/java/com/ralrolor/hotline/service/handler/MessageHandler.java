package com.ralrolor.hotline.service.handler;

import android.content.Context;

import com.ralrolor.hotline.service.message.BaseMessage;
import com.ralrolor.hotline.service.message.ResultMessage;

/**
 * Handles one message for the MessageBus, which sets the context first.
 */
public interface MessageHandler {
    /**
     * The bus calls this before handle, with the application context where one exists.
     */
    void setContext(Context context);

    ResultMessage handle(BaseMessage message);
}
