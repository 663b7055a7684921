/*
 * Sends a stored marketing message status. The JSON under the meta key "kon_marketing_metrics" is
 * parsed into a MarketingMessageStatus, wrapped in a MarketingStatusMessage and sent over
 * MessageBus. A failure in parsing or sending is logged and not rethrown.
 */
package com.ralrolor.hotline.service.backlog;

import android.content.Context;
import android.support.annotation.NonNull;

import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.common.GsonHelper;
import com.tordemex.konotor.db.Backlog;
import com.tordemex.konotor.model.MarketingMessageStatus;
import com.ralrolor.hotline.service.helper.MessageBus;
import com.ralrolor.hotline.service.message.MarketingStatusMessage;
import com.ralrolor.hotline.util.HotlineLogger;

public class MarketingStatusBacklogTask extends BacklogTask {
    public static final String TAG = "com.ralrolor.hotline.service.backlog.MarketingStatusBacklogTask";

    public MarketingStatusBacklogTask(@NonNull Context ctx, @NonNull Backlog backlog) {
        super(ctx, backlog);
    }

    @Override
    public void execute() {
        try {
            HotlineLogger.info(TAG, "Processing backlog - marketing message status");
            Backlog backlog = getBacklog();
            MarketingMessageStatus status = new GsonHelper().fromJson(backlog.getMeta().get("kon_marketing_metrics"), MarketingMessageStatus.class);
            MarketingStatusMessage message = new MarketingStatusMessage();
            message.setStatus(status);
            // The callback gets the same status instance that the message carries, along with this
            // task and the backlog.
            MessageBus.send(getContext(), message, new MarketingStatusCallback(this, status, backlog));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
