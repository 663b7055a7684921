package com.ralrolor.hotline.db;

import com.tordemex.konotor.model.Message;
import com.ralrolor.hotline.beans.Channel;

import java.util.Comparator;

class ChannelComparator implements Comparator<Channel> {
	final ChannelStore ds;

	ChannelComparator(ChannelStore ds) {

		this.ds = ds;
	}

	/**
	 * Puts channels without a message first, then the rest with the newest
	 * message first. Returns 0 when either channel is null, when neither has a message, and for
	 * equal message times.
	 */
	public int compareChannels(Channel o1, Channel o2) {
		// A channel whose message is null sorts before one that has a message.
		int val = 0;
		if (o1 != null && o2 != null) {

			Message msg1 = o1.getLatestOrWelcomeMessage();
			Message msg2 = o2.getLatestOrWelcomeMessage();

			if (msg1 == null)
				val = msg2 == null ? 0 : -1;
			else if (msg2 == null)
				val = 1;
			else if (msg1.getCreatedMillis() > msg2.getCreatedMillis())
				val = -1;
			else if (msg1.getCreatedMillis() < msg2.getCreatedMillis())
				val = 1;

		}

		return val;
	}

	@Override
	public int compare(Channel o1, Channel o2) {
		return compareChannels(o1, o2);
	}
}
