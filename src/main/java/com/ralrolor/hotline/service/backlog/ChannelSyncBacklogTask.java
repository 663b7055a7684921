/*
 * Runs a channel-sync backlog by sending a ClientVersionMessage over MessageBus, with a
 * ChannelSyncCallback that is handed this task. Any exception from building or sending the message
 * is logged and not rethrown.
 */
package com.ralrolor.hotline.service.backlog;

import android.content.Context;
import android.support.annotation.NonNull;

import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.db.Backlog;
import com.ralrolor.hotline.service.helper.MessageBus;
import com.ralrolor.hotline.service.message.ClientVersionMessage;

public class ChannelSyncBacklogTask extends BacklogTask {
    public ChannelSyncBacklogTask(@NonNull Context ctx, @NonNull Backlog backlog) {
        super(ctx, backlog);
    }

    @Override
    public void execute() {
        try {
            MessageBus.send(getContext(), new ClientVersionMessage(), new ChannelSyncCallback(this));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
