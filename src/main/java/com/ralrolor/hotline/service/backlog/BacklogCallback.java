package com.ralrolor.hotline.service.backlog;

import com.ralrolor.hotline.service.MessageCallback;
import com.ralrolor.hotline.service.message.ResultMessage;
import com.ralrolor.hotline.util.HotlineLogger;
import com.ralrolor.hotline.util.PrefsUtil;

/**
 * What every backlog callback does: removes the replayed backlog record once its request
 * succeeded; on failure it stays for the next replay.
 */
class BacklogCallback implements MessageCallback {
    final BacklogTask task;
    final String backlogId;

    BacklogCallback(BacklogTask task, String backlogId) {
        this.task = task;
        this.backlogId = backlogId;
    }

    @Override
    public void onResult(ResultMessage result) {
        if (result != null && result.isSuccess()) {
            PrefsUtil.removeBacklogId(task.getContext(), backlogId);
        } else {
            HotlineLogger.warn("HOTLINE", "Backlog request failed, kept for later " + backlogId);
        }
    }
}
