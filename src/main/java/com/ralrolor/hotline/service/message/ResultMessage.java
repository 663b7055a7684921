package com.ralrolor.hotline.service.message;

/**
 * What a handler reports back to the callback of the message it handled.
 */
public abstract class ResultMessage {
    /**
     * Each subclass decides what counts as success.
     */
    public abstract boolean isSuccess();
}
