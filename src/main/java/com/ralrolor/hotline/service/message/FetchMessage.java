package com.ralrolor.hotline.service.message;

/**
 * Fetches the user's conversations; due again 30 seconds after the last fetch.
 */
public class FetchMessage extends BaseMessage {
    /**
     * One shared instance, so every fetch uses the same 30-second interval.
     */
    private static final FetchDueMessage FETCH_DUE = new FetchDueMessage(30000L);

    public FetchDueMessage getFetchDueMessage() {
        return FETCH_DUE;
    }
}
