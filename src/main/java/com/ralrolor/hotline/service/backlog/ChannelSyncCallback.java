package com.ralrolor.hotline.service.backlog;

import com.ralrolor.hotline.service.MessageCallback;
import com.ralrolor.hotline.service.message.ResultMessage;
import com.ralrolor.hotline.util.HotlineLogger;
import com.ralrolor.hotline.util.PrefsUtil;

/**
 * Removes the replayed backlog record once its request succeeded; on failure it stays for the
 * next replay.
 */
class ChannelSyncCallback implements MessageCallback {
    final BacklogTask task;

    ChannelSyncCallback(BacklogTask task) {
        this.task = task;
    }

    @Override
    public void onResult(ResultMessage result) {
        if (result != null && result.isSuccess()) {
            PrefsUtil.removeBacklogId(task.getContext(), task.getBacklog().getBacklogId());
        } else {
            HotlineLogger.warn("HOTLINE", "Backlog request failed, kept for later " + task.getBacklog().getBacklogId());
        }
    }
}
