/*
 * Sends a stored push token once the user exists. The token is put in a PushTokenMessage and sent
 * over MessageBus, with a GcmTokenCallback given this task and the backlog. While HotlinePrefs
 * does not report the user as created, the task only logs and sends nothing. Exceptions are logged
 * and not rethrown.
 */
package com.ralrolor.hotline.service.backlog;

import android.content.Context;
import android.support.annotation.NonNull;

import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.db.Backlog;
import com.ralrolor.hotline.common.HotlinePrefs;
import com.ralrolor.hotline.service.helper.MessageBus;
import com.ralrolor.hotline.service.message.PushTokenMessage;
import com.ralrolor.hotline.util.HotlineLogger;

public class GcmTokenBacklogTask extends BacklogTask {
    public static final String TAG = "com.ralrolor.hotline.service.backlog.GcmTokenBacklogTask";

    public GcmTokenBacklogTask(@NonNull Context ctx, @NonNull Backlog backlog) {
        super(ctx, backlog);
    }

    @Override
    public void execute() {
        Backlog backlog = getBacklog();
        try {
            // The backlog id field holds the token itself.
            String gcmToken = backlog.getBacklogId();
            if (HotlinePrefs.getInstance(getContext()).isUserCreated()) {
                PushTokenMessage tokenMessage = new PushTokenMessage();
                tokenMessage.setGcmToken(gcmToken);
                MessageBus.send(getContext(), tokenMessage, new GcmTokenCallback(this, backlog));
                return;
            }
            HotlineLogger.info(TAG, "The user is not registered yet. Backlogging GCM device token to be processed later " + backlog);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
