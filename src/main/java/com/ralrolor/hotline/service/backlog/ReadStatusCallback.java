package com.ralrolor.hotline.service.backlog;

import com.tordemex.konotor.db.Backlog;

/** The callback of ReadStatusBacklogTask (see BacklogCallback): ReadStatusHandler queues nothing. */
class ReadStatusCallback extends BacklogCallback {
    ReadStatusCallback(BacklogTask task, Backlog backlog) {
        // false: a failed replay keeps the record for the next alarm.
        super(task, backlog.getBacklogId(), false);
    }
}
