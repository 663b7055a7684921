package com.ralrolor.hotline.service;

import com.ralrolor.hotline.service.message.ResultMessage;

/**
 * Called on the bus thread with the result of the handler a message was sent to.
 */
public interface MessageCallback {
    /**
     * Null when the handler returned null; a handler that threw yields an unsuccessful result.
     */
    void onResult(ResultMessage result);
}
