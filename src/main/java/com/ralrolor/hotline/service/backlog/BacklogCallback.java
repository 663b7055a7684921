package com.ralrolor.hotline.service.backlog;

import com.ralrolor.hotline.service.MessageCallback;
import com.ralrolor.hotline.service.message.ResultMessage;
import com.ralrolor.hotline.util.HotlineLogger;
import com.ralrolor.hotline.util.PrefsUtil;

/**
 * What every backlog callback does: removes the replayed backlog record once its request
 * succeeded; on failure it stays for the next replay. Where the handler itself queues a new
 * record of a failed request, the replayed one is removed whatever the result.
 */
class BacklogCallback implements MessageCallback {
    final BacklogTask task;
    final String backlogId;
    /**
     * True where the handler stores a fresh record of a failed request, so this one is dropped
     * anyway.
     */
    final boolean handlerQueuesRetry;

    BacklogCallback(BacklogTask task, String backlogId, boolean handlerQueuesRetry) {
        this.task = task;
        this.backlogId = backlogId;
        this.handlerQueuesRetry = handlerQueuesRetry;
    }

    @Override
    public void onResult(ResultMessage result) {
        // && binds tighter than ||; with no retry from the handler, a null result counts as
        // failure and keeps the record.
        if (handlerQueuesRetry || result != null && result.isSuccess()) {
            PrefsUtil.removeBacklogId(task.getContext(), backlogId);
        } else {
            HotlineLogger.warn("HOTLINE", "Backlog request failed, kept for later " + backlogId);
        }
    }
}
