package com.ralrolor.hotline.service.backlog;

/**
 * The callback of MessageCreateBacklogTask (see BacklogCallback): MessageUploadHandler queues a failed
 * upload under this record's id, so the record stays until it succeeds.
 */
class MessageCreateCallback extends BacklogCallback {
    MessageCreateCallback(BacklogTask task, String backlogId) {
        // false: removing the record on failure would drop the retry kept under this id.
        super(task, backlogId, false);
    }
}
