/*
 * Sends a stored read status. The JSON under the meta key "conv_read_status" is parsed straight
 * into a ReadStatusMessage and sent over MessageBus, with a ReadStatusCallback given this task and
 * the backlog. Exceptions are logged and not rethrown.
 */
package com.ralrolor.hotline.service.backlog;

import android.content.Context;
import android.support.annotation.NonNull;

import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.common.GsonHelper;
import com.tordemex.konotor.db.Backlog;
import com.ralrolor.hotline.service.helper.MessageBus;
import com.ralrolor.hotline.service.message.ReadStatusMessage;

public class ReadStatusBacklogTask extends BacklogTask {
    public ReadStatusBacklogTask(@NonNull Context ctx, @NonNull Backlog backlog) {
        super(ctx, backlog);
    }

    @Override
    public void execute() {
        try {
            Backlog backlog = getBacklog();
            MessageBus.send(getContext(), new GsonHelper().fromJson(backlog.getMeta().get("conv_read_status"), ReadStatusMessage.class), new ReadStatusCallback(this, backlog));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
