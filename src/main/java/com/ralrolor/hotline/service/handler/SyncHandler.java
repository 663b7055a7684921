/*
 * Runs SyncHelper over the channel and message stores when the configured sync interval has passed
 * since the last recorded sync. It always reports success.
 */
package com.ralrolor.hotline.service.handler;

import com.ralrolor.hotline.db.ChannelStore;
import com.ralrolor.hotline.db.MessageDb;
import com.ralrolor.hotline.service.helper.SyncHelper;
import com.ralrolor.hotline.service.message.BaseMessage;
import com.ralrolor.hotline.service.message.MessageResult;
import com.ralrolor.hotline.service.message.ResultMessage;
import com.ralrolor.hotline.service.message.SyncMessage;

public class SyncHandler extends BaseHandler {
	private ChannelStore channelDb;
	private MessageDb messageDb;
	
	private boolean isSyncDue(SyncMessage message) {
		String lastSyncTime = getPrefs().getLastSyncTime();
		// An empty stored time means no sync has been recorded, so the sync is due.
		if(lastSyncTime.isEmpty())
			return true;
		
		// The interval comes from the message's sync config, in milliseconds. Example: last sync
		// 30000 ms ago with an interval of 60000 ms gives 30000 > 60000, false, so no sync runs.
		long syncTime = message.getSyncConfig().getIntervalMs();
		return (System.currentTimeMillis() - Long.parseLong(lastSyncTime) > syncTime);
	}

	public MessageResult sync(SyncMessage message) {
		if(isSyncDue(message)) {
			// The stores are created only when a sync is due, so a skipped call leaves these
			// fields as they were.
			channelDb = new ChannelStore(getContext());
			messageDb = new MessageDb(getContext());
			SyncHelper.sync(getContext(), channelDb, messageDb);
		}
		
		return new MessageResult(true);
	}
	
	@Override
	public ResultMessage handle(BaseMessage message) {
		return sync((SyncMessage) message);
	}
}
