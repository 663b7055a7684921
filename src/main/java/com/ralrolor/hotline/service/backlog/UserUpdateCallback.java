package com.ralrolor.hotline.service.backlog;

import com.tordemex.konotor.db.Backlog;

/** The callback of UserUpdateBacklogTask (see BacklogCallback). */
class UserUpdateCallback extends BacklogCallback {
    UserUpdateCallback(BacklogTask task, Backlog backlog) {
        super(task, backlog.getBacklogId());
    }
}
