package com.ralrolor.hotline.service.message;

/**
 * Order of messages in the bus queue: IMMEDIATE ones are handled before NORMAL ones.
 */
public enum MessagePriority {
    /**
     * A SyncMessage of this priority is due at once instead of an hour after the last sync.
     */
    IMMEDIATE,
    NORMAL
}
