package com.ralrolor.hotline.service.backlog;

/**
 * A stored request being replayed.
 */
public interface BacklogProcessor {
    /**
     * AlarmHandler calls this on the bus thread; an exception is logged there and the other
     * records still run.
     */
    void execute();
}
