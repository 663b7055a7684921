package com.ralrolor.hotline.service.backlog;

/** The callback of ConversationsSyncBacklogTask (see BacklogCallback). */
class ConversationsSyncCallback extends BacklogCallback {
    ConversationsSyncCallback(BacklogTask task) {
        super(task, task.getBacklog().getBacklogId());
    }
}
