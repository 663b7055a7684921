package com.ralrolor.hotline.service.backlog;

import com.tordemex.konotor.db.Backlog;
import com.tordemex.konotor.model.MarketingMessageStatus;

/**
 * The callback of MarketingStatusBacklogTask (see BacklogCallback): MarketingStatusHandler queues nothing.
 */
class MarketingStatusCallback extends BacklogCallback {
    /**
     * The status is not used here; the record's id alone decides what is removed.
     */
    MarketingStatusCallback(BacklogTask task, MarketingMessageStatus status, Backlog backlog) {
        super(task, backlog.getBacklogId(), false);
    }
}
