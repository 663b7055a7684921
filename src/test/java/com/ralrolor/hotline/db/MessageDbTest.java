package com.ralrolor.hotline.db;

import static org.junit.Assert.*;


import com.tordemex.konotor.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MessageDbTest {

	private static Message message(String alias, String channelId, long created, long marketingId) {
		return new Message.Builder().alias(alias).channelId(channelId).createdMillis(created)
				.marketingId(marketingId).build();
	}

	@Test
	public void findsLatestOfChannelByAliasAndMarketingIdAndDeletes() {
		MessageDb db = new MessageDb(RuntimeEnvironment.getApplication());
		assertEquals(0L, db.getLastMessageId());
		assertNull(db.getLatestMessage("1"));
		// Fetched messages without a channel take their conversation's.
		db.saveMessages(Arrays.asList(message("a", null, 300, 0), message("b", null, 100, 0)), "1");
		db.saveMessage(message("c", "2", 500, 77));
		db.saveMessage(message("d", "1", 200, 0));

		assertEquals("a", db.getLatestMessage("1").getAlias());
		assertEquals("1", db.getMessageByAlias("b").getChannelId());
		assertEquals("c", db.getMessageByMarketingId(77).getAlias());
		assertNull(db.getMessageByMarketingId(78));
		assertEquals(500L, db.getLastMessageId());

		db.deleteMessage("a");
		assertNull(db.getMessageByAlias("a"));
		assertEquals("d", db.getLatestMessage("1").getAlias());
	}
}
