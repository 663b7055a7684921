package com.ralrolor.hotline.service;

import com.ralrolor.hotline.service.message.ResultMessage;

/**
 * Called on the bus thread once the message posted with it has been handled.
 */
public interface ServiceCallback {
    /**
     * MessageBus.postWithCallback wraps this in a MessageCallback, so the result may be null too.
     */
    void onComplete(ResultMessage result);
}
