package com.ralrolor.hotline.service.backlog;

import com.tordemex.konotor.db.Backlog;

/** The callback of GcmTokenBacklogTask (see BacklogCallback): PushHandler queues nothing. */
class GcmTokenCallback extends BacklogCallback {
    GcmTokenCallback(BacklogTask task, Backlog backlog) {
        // false: nothing else stores a retry, so the record must stay.
        super(task, backlog.getBacklogId(), false);
    }
}
