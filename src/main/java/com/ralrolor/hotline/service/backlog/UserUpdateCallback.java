package com.ralrolor.hotline.service.backlog;

import com.tordemex.konotor.db.Backlog;

/**
 * The callback of UserUpdateBacklogTask (see BacklogCallback): UpdateUserHandler queues a failed
 * update as a new record.
 */
class UserUpdateCallback extends BacklogCallback {
    UserUpdateCallback(BacklogTask task, Backlog backlog) {
        // true: the replayed record is removed even on failure; the handler stores another.
        super(task, backlog.getBacklogId(), true);
    }
}
