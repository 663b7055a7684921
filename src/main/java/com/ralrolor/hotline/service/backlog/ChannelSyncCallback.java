package com.ralrolor.hotline.service.backlog;

/**
 * The callback of ChannelSyncBacklogTask (see BacklogCallback): SyncHelper queues a failed sync
 * under this record's id, so the record stays until it succeeds.
 */
class ChannelSyncCallback extends BacklogCallback {
    ChannelSyncCallback(BacklogTask task) {
        // false: every failed sync reuses the id "channel_sync", so removal waits for success.
        super(task, task.getBacklog().getBacklogId(), false);
    }
}
