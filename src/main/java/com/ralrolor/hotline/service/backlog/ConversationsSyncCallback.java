package com.ralrolor.hotline.service.backlog;

/**
 * The callback of ConversationsSyncBacklogTask (see BacklogCallback): RegisterActivityHandler
 * queues a failed ping as a new record.
 */
class ConversationsSyncCallback extends BacklogCallback {
    ConversationsSyncCallback(BacklogTask task) {
        // true: the replayed record goes even on failure, since the handler stores another.
        super(task, task.getBacklog().getBacklogId(), true);
    }
}
