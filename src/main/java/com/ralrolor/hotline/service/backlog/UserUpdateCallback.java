package com.ralrolor.hotline.service.backlog;

import com.tordemex.konotor.db.Backlog;
import com.ralrolor.hotline.service.MessageCallback;
import com.ralrolor.hotline.service.message.ResultMessage;
import com.ralrolor.hotline.util.HotlineLogger;
import com.ralrolor.hotline.util.PrefsUtil;

/**
 * Removes the replayed backlog record once its request succeeded; on failure it stays for the
 * next replay.
 */
class UserUpdateCallback implements MessageCallback {
    final BacklogTask task;
    final Backlog backlog;

    UserUpdateCallback(BacklogTask task, Backlog backlog) {
        this.task = task;
        this.backlog = backlog;
    }

    @Override
    public void onResult(ResultMessage result) {
        if (result != null && result.isSuccess()) {
            PrefsUtil.removeBacklogId(task.getContext(), backlog.getBacklogId());
        } else {
            HotlineLogger.warn("HOTLINE", "Backlog request failed, kept for later " + backlog.getBacklogId());
        }
    }
}
