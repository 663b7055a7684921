package com.ralrolor.hotline.service.backlog;

/** The callback of MessageCreateBacklogTask (see BacklogCallback). */
class MessageCreateCallback extends BacklogCallback {
    MessageCreateCallback(BacklogTask task, String backlogId) {
        super(task, backlogId);
    }
}
