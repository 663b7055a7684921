package com.ralrolor.hotline.service.handler;

import com.ralrolor.hotline.db.BacklogDb;
import com.ralrolor.hotline.service.backlog.BacklogTaskFactory;
import com.ralrolor.hotline.service.message.BaseMessage;
import com.ralrolor.hotline.service.message.MessageResult;
import com.ralrolor.hotline.service.message.ResultMessage;
import com.tordemex.konotor.common.AppHelper;
import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.db.Backlog;

/**
 * The periodic work (see AppUtil.setupAlarms): refreshes the network time when stale, replays the
 * stored backlog and pings the user activity (sent at most hourly).
 */
public class AlarmHandler extends BaseHandler {

    @Override
    public ResultMessage handle(BaseMessage message) {
        AppHelper.refreshNtpTime();
        // Each record is replayed on its own, so one that throws is logged and the others still
        // run.
        for (Backlog backlog : new BacklogDb(getContext()).getBacklogs()) {
            try {
                BacklogTaskFactory.createTask(getContext(), backlog).execute();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
        AppHelper.sendUserUpdate(getContext());
        // Always reports success; a failed replay shows only as a record left in the backlog.
        return new MessageResult(true);
    }
}
