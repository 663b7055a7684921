package com.ralrolor.hotline.service.backlog;

/** The callback of ChannelSyncBacklogTask (see BacklogCallback). */
class ChannelSyncCallback extends BacklogCallback {
    ChannelSyncCallback(BacklogTask task) {
        super(task, task.getBacklog().getBacklogId());
    }
}
