package com.ralrolor.hotline.service.message;

/**
 * Syncs the channels; due again an hour after the last sync, at once when IMMEDIATE (a push for a
 * channel not yet known).
 */
public class SyncMessage extends BaseMessage {
    public FetchDueMessage getSyncConfig() {
        // 3600000 ms is one hour; 0 makes the sync due at once.
        return new FetchDueMessage(getPriority() == MessagePriority.IMMEDIATE ? 0L : 3600000L);
    }
}
