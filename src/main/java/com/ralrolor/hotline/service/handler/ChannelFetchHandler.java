/*
 * Runs SyncHelper.sync at once for every message it handles, with no check of the last sync time,
 * and wraps the boolean it returns in the result.
 */
package com.ralrolor.hotline.service.handler;

import com.ralrolor.hotline.db.ChannelStore;
import com.ralrolor.hotline.db.MessageDb;
import com.ralrolor.hotline.service.helper.SyncHelper;
import com.ralrolor.hotline.service.message.BaseMessage;
import com.ralrolor.hotline.service.message.MessageResult;
import com.ralrolor.hotline.service.message.ResultMessage;

/**
 * The initial request: fetches the channels now, whenever the last sync was.
 */
public class ChannelFetchHandler extends BaseHandler {

    @Override
    public ResultMessage handle(BaseMessage message) {
        // A failed sync has already been queued as the channel-sync backlog inside SyncHelper.
        return new MessageResult(SyncHelper.sync(getContext(), new ChannelStore(getContext()), new MessageDb(getContext())));
    }
}
