package com.ralrolor.hotline.service.backlog;

import android.content.Context;

import com.tordemex.konotor.db.Backlog;

/**
 * Replays one stored backlog record; its callback removes the record (see BacklogCallback).
 */
public abstract class BacklogTask implements BacklogProcessor {
    private final Context context;
    private final Backlog backlog;

    /**
     * The context is what the callback hands to PrefsUtil when it removes the record.
     */
    public BacklogTask(Context context, Backlog backlog) {
        this.context = context;
        this.backlog = backlog;
    }

    public Context getContext() {
        return context;
    }

    public Backlog getBacklog() {
        return backlog;
    }
}
