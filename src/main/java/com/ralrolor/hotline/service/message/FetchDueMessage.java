package com.ralrolor.hotline.service.message;

/**
 * How long after the last run a fetch or sync is due again.
 */
public class FetchDueMessage {
    /**
     * In milliseconds; FetchMessage uses 30000, that is 30 seconds.
     */
    private final long intervalMs;

    public FetchDueMessage(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    public long getIntervalMs() {
        return intervalMs;
    }
}
