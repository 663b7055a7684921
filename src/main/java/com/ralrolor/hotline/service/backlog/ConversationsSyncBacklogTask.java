/*
 * Runs a conversations-sync backlog by sending the user details through AppHelper, with a
 * ConversationsSyncCallback bound to this task. It catches Throwable, so errors as well as
 * exceptions are only logged.
 */
package com.ralrolor.hotline.service.backlog;

import android.content.Context;

import com.tordemex.konotor.common.AppHelper;
import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.db.Backlog;

public class ConversationsSyncBacklogTask extends BacklogTask {
    public ConversationsSyncBacklogTask(Context context, Backlog backlog) {
        super(context, backlog);
    }

    @Override
    public void execute() {
        try {
            AppHelper.sendUserDetails(getContext(), new ConversationsSyncCallback(this));
        } catch (Throwable t) {
            CommonUtils.logException(t);
        }
    }
}
