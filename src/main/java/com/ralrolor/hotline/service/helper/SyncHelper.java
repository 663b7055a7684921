/*
 * Wraps one channel download in a try, so callers get a boolean instead of an exception; on
 * success it also broadcasts ChannelsUpdatedAction.
 */
package com.ralrolor.hotline.service.helper;

import android.content.Context;

import com.ralrolor.hotline.beans.Channel;
import com.ralrolor.hotline.common.BroadcastUtil;
import com.ralrolor.hotline.common.HotlinePrefs;
import com.ralrolor.hotline.db.ChannelStore;
import com.ralrolor.hotline.db.MessageDb;
import com.ralrolor.hotline.service.backlog.BacklogTaskFactory;
import com.tordemex.konotor.client.ApiClient;
import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.db.Backlog;

import java.util.List;

public class SyncHelper {

    /**
     * Stores the server's channels and the sync time. A failed sync is kept as the channel-sync
     * backlog (type 8) for a later replay.
     */
    public static boolean sync(Context context, ChannelStore channelStore, MessageDb messageDb) {
        try {
            List<Channel> channels = new ApiClient(context).fetchChannels();
            channelStore.saveChannels(channels);
            HotlinePrefs.getInstance(context).setLastSyncTime(String.valueOf(System.currentTimeMillis()));
            // The broadcast comes after the save and the time stamp, so a receiver that reloads
            // sees the new channels.
            BroadcastUtil.sendBroadcast(context, "com.ralrolor.hotline.actions.ChannelsUpdatedAction");
            return true;
        } catch (Exception e) {
            CommonUtils.logException(e);
            // Every failure uses the fixed id channel_sync, so all failed syncs share one record
            // id, which ChannelSyncCallback keeps until a replay succeeds.
            BacklogTaskFactory.saveBacklog(context, new Backlog(8, "channel_sync", null));
            return false;
        }
    }
}
