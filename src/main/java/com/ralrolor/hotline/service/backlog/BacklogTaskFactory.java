/*
 * Maps a backlog's type number to the task that processes it and to the BacklogDb call that stores
 * it, and reports whether any backlog is stored. Both switches use the numbers 1 to 8, so a new
 * type needs a case in each.
 */
package com.ralrolor.hotline.service.backlog;

import android.content.Context;
import android.support.annotation.NonNull;

import com.tordemex.konotor.db.Backlog;
import com.ralrolor.hotline.db.BacklogDb;

public class BacklogTaskFactory {
    /**
     * Each of types 1 to 8 gets its own task class. Any other type throws; for example, type 9
     * fails with "Unknown type 9".
     */
    public static BacklogProcessor createTask(@NonNull Context ctx, @NonNull Backlog backlog) {
        switch (backlog.getType()) {
            case 1:
                return new UserCreateBacklogTask(ctx, backlog);
            case 2:
                return new MessageCreateBacklogTask(ctx, backlog);
            case 3:
                return new ConversationsSyncBacklogTask(ctx, backlog);
            case 4:
                return new GcmTokenBacklogTask(ctx, backlog);
            case 5:
                return new UserUpdateBacklogTask(ctx, backlog);
            case 6:
                return new MarketingStatusBacklogTask(ctx, backlog);
            case 7:
                return new ReadStatusBacklogTask(ctx, backlog);
            case 8:
                return new ChannelSyncBacklogTask(ctx, backlog);
            default:
                throw new RuntimeException("Unknown type " + backlog.getType());
        }
    }

    public static void saveBacklog(@NonNull Context ctx, @NonNull Backlog backlog) {
        // @NonNull is not enforced at run time, so a null context or backlog is checked here and
        // the call returns without saving.
        if (ctx != null && backlog != null) {
            BacklogDb backlogDb = new BacklogDb(ctx);
            // The type numbers must match createTask. Types 2 to 4 share saveRecord, and types 5
            // and 8 share saveSyncRecord. Type 7 goes to saveReadStatus, and an unknown type is
            // not saved.
            switch (backlog.getType()) {
                case 1:
                    backlogDb.saveUserCreate(backlog);
                    return;
                case 2:
                case 3:
                case 4:
                    backlogDb.saveRecord(backlog);
                    return;
                case 5:
                case 8:
                    backlogDb.saveSyncRecord(backlog);
                    return;
                case 6:
                    backlogDb.saveMarketingStatus(backlog);
                    return;
                case 7:
                    backlogDb.saveReadStatus(backlog);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Returns false for a null context. Otherwise it returns true when BacklogDb lists at least
     * one stored backlog.
     */
    public static boolean hasBacklog(@NonNull Context ctx) {
        boolean hasAny = false;
        if (ctx == null) {
            return false;
        }
        if (new BacklogDb(ctx).getBacklogs().size() > 0) {
            hasAny = true;
        }
        return hasAny;
    }
}
