/*
 * Registers the user from a stored backlog. The User saved as JSON under "kon_user_create" is
 * wrapped in a UserInfo and passed, with the app id from HotlinePrefs, to ApiClient.createUser.
 * That call returns the registered user directly, with no MessageBus or callback involved. On
 * success the alias is stored, the user is marked created and the backlog id is removed from the
 * prefs.
 */
package com.ralrolor.hotline.service.backlog;

import android.content.Context;

import com.tordemex.konotor.client.ApiClient;
import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.common.GsonHelper;
import com.tordemex.konotor.db.Backlog;
import com.tordemex.konotor.model.User;
import com.tordemex.konotor.model.UserInfo;
import com.ralrolor.hotline.common.HotlinePrefs;
import com.ralrolor.hotline.util.HotlineLogger;
import com.ralrolor.hotline.util.PrefsUtil;

public class UserCreateBacklogTask extends BacklogTask {
    public static final String TAG = "com.ralrolor.hotline.service.backlog.UserCreateBacklogTask";

    public UserCreateBacklogTask(Context context, Backlog backlog) {
        super(context, backlog);
    }

    @Override
    public void execute() {
        Backlog backlog = getBacklog();
        try {
            HotlinePrefs prefs = HotlinePrefs.getInstance(getContext());
            User user = new GsonHelper().fromJson(backlog.getMeta().get("kon_user_create"), User.class);
            String appId = prefs.getAppId();
            UserInfo info = new UserInfo();
            info.setUser(user);
            // If createUser throws, none of the steps below run, so the alias, the created flag
            // and the stored backlog id stay as they were.
            User regUser = new ApiClient(getContext()).createUser(info, appId);
            HotlineLogger.info(TAG, "Backlog - Successfully created user " + regUser.getAlias());
            prefs.setUserAlias(regUser.getAlias());
            prefs.markUserCreated();
            PrefsUtil.removeBacklogId(getContext(), backlog.getBacklogId());
        } catch (Exception e) {
            HotlineLogger.error(TAG, "Create user failed for backlog " + backlog);
            CommonUtils.logException(e);
        }
    }
}
