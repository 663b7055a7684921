/*
 * Syncs the channels and then, only when the prefs say the user was created, sends the SDK and app
 * version codes; the result is true only if every step that ran succeeded.
 */
package com.ralrolor.hotline.service.handler;

import com.ralrolor.hotline.Hotline;
import com.ralrolor.hotline.db.ChannelStore;
import com.ralrolor.hotline.db.MessageDb;
import com.ralrolor.hotline.service.helper.SyncHelper;
import com.ralrolor.hotline.service.message.BaseMessage;
import com.ralrolor.hotline.service.message.MessageResult;
import com.ralrolor.hotline.service.message.ResultMessage;
import com.ralrolor.hotline.util.VersionUtil;
import com.tordemex.konotor.client.ApiClient;
import com.tordemex.konotor.common.CommonUtils;

/**
 * Downloads the channels and, once the user exists, uploads the client's version codes.
 */
public class ClientVersionHandler extends BaseHandler {

    @Override
    public ResultMessage handle(BaseMessage message) {
        boolean success = SyncHelper.sync(getContext(), new ChannelStore(getContext()), new MessageDb(getContext()));
        // Without a created user the version upload is skipped, and the result rests on the sync
        // alone.
        if (getPrefs().isUserCreated()) {
            try {
                new ApiClient(getContext()).sendClientVersion(Hotline.getSDKVersionCode(), VersionUtil.getVersionCode(getContext()));
            } catch (Exception e) {
                CommonUtils.logException(e);
                // A failed upload makes the whole result false, even after a good sync.
                success = false;
            }
        }
        return new MessageResult(success);
    }
}
