/*
 * Sends a stored user update. The JSON under the meta key "update" is parsed into a UserInfo, and
 * its User goes into a UserUpdateMessage. The message is sent over MessageBus with a
 * UserUpdateCallback given this task and the backlog. Exceptions are logged and not rethrown.
 */
package com.ralrolor.hotline.service.backlog;

import android.content.Context;

import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.common.GsonHelper;
import com.tordemex.konotor.db.Backlog;
import com.tordemex.konotor.model.UserInfo;
import com.ralrolor.hotline.service.helper.MessageBus;
import com.ralrolor.hotline.service.message.UserUpdateMessage;

public class UserUpdateBacklogTask extends BacklogTask {
    public UserUpdateBacklogTask(Context context, Backlog backlog) {
        super(context, backlog);
    }

    @Override
    public void execute() {
        try {
            Backlog backlog = getBacklog();
            UserInfo userInfo = new GsonHelper().fromJson(backlog.getMeta().get("update"), UserInfo.class);
            UserUpdateMessage message = new UserUpdateMessage();
            message.setUser(userInfo.getUser());
            MessageBus.send(getContext(), message, new UserUpdateCallback(this, backlog));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
