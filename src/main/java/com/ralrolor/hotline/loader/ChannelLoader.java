/*
 * Loads a single channel from ChannelStore for the DataLoader base, which asks for it through
 * getData. With a channel id it fetches that channel. Without one it takes the first channel in
 * sorted order, or null when the store holds none.
 */
package com.ralrolor.hotline.loader;

import android.content.Context;

import com.ralrolor.hotline.beans.Channel;
import com.ralrolor.hotline.db.ChannelStore;
import com.ralrolor.hotline.util.StringUtil;

import java.util.List;

public class ChannelLoader extends DataLoader {
    private String channelId;
    private final ChannelStore channelDb;

    public ChannelLoader(Context context) {
        super(context);
        this.channelId = null;
        this.channelDb = new ChannelStore(context);
    }

    public ChannelLoader(Context context, String channelId) {
        super(context);
        this.channelId = null;
        this.channelId = channelId;
        this.channelDb = new ChannelStore(context);
    }

    protected Channel getChannel() {
        if (StringUtil.isBlank(this.channelId)) {
            List<Channel> channels = this.channelDb.getSortedChannels();
            if (channels.isEmpty()) {
                return null;
            }
            return channels.get(0);
        }
        return this.channelDb.getChannelById(this.channelId);
    }

    protected Object getData() {
        return getChannel();
    }
}
