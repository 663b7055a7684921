/*
 * Keeps what saveAndNotify had when a push arrived for a channel that is not stored yet, and hands
 * it to NotificationHelper.showNotification once the posted channel sync completes. onComplete
 * ignores the result, so the notification is shown whatever the sync returned, with the same
 * noSave rule that saveAndNotify would have applied.
 */
package com.ralrolor.hotline.util;

import android.content.Context;
import android.content.Intent;

import com.tordemex.konotor.model.Message;
import com.ralrolor.hotline.common.HotlinePrefs;
import com.ralrolor.hotline.service.ServiceCallback;
import com.ralrolor.hotline.service.message.ResultMessage;

/**
 * This class is used to show notification for messages from unfetched channels.
 */
final class UnfetchedChannelCallback implements ServiceCallback {

    final Context context;
    final boolean noSave;
    final Intent intent;
    final Message message;
    final HotlinePrefs config;

    UnfetchedChannelCallback(Context context,
                                    Intent intent,
                                    Message message,
                                    boolean noSave,
                                    HotlinePrefs config) {
        this.context = context;
        this.intent = intent;
        this.message = message;
        this.noSave = noSave;
        this.config = config;
    }

    @Override
    public void onComplete(ResultMessage result) {
        NotificationHelper.showNotification(context, intent, message, noSave, config);
    }
}
