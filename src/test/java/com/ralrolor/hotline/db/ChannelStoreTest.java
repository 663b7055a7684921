/*
 * Tests ChannelStore on Robolectric's database and ChannelComparator. For the store: saving
 * replaces rows by id, visible channels are listed by position, lookups work by id and
 * case-insensitive name, hiding works, the first channel counts hidden ones, and a failing batch
 * save is rolled back. For the comparator: null arguments and ties compare as equal.
 */
package com.ralrolor.hotline.db;

import static org.junit.Assert.*;

import com.ralrolor.hotline.beans.Channel;
import com.tordemex.konotor.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelStoreTest {

	/**
	 * Fills every field, with the icon URL built from the id, so a save succeeds unless a test
	 * nulls a field on purpose.
	 */
	private static Channel channel(String id, String name, int position, boolean hidden) {
		Channel channel = new Channel();
		channel.setId(id);
		channel.setName(name);
		channel.setPosition(position);
		channel.setIconUrl("http://icons/" + id);
		channel.setHidden(hidden);
		channel.setChannelType("conversation");
		return channel;
	}

	private static List<String> ids(List<Channel> channels) {
		List<String> ids = new ArrayList<String>();
		for (Channel c : channels)
			ids.add(c.getId());
		return ids;
	}

	@Test
	public void savedChannelsAreListedFoundAndHidden() {
		ChannelStore store = new ChannelStore(RuntimeEnvironment.getApplication());
		assertNull(store.getFirstChannel());
		// Channel 9 starts hidden; the second save of 9 with hidden false replaces it, so all
		// three end up visible.
		store.saveChannels(Arrays.asList(channel("10", "Sales", 2, false), channel("9", "Support", 1, true),
				channel("11", "Billing", 3, false)));
		// A sync saves the same channel again: it replaces the row.
		store.saveChannels(Arrays.asList(channel("9", "Support", 1, false)));

		// The order follows position 1, 2, 3, not id order or save order.
		assertEquals(Arrays.asList("9", "10", "11"), ids(store.getVisibleChannels()));
		assertEquals("9", store.getFirstChannel().getId());
		// Name lookup ignores case, so "sALES" finds Sales.
		Channel sales = store.getChannelByName("sALES");
		assertEquals("10", sales.getId());
		assertNull(store.getChannelByName(null));
		assertNull(store.getChannelById("12"));

		store.hideChannel("9");
		assertTrue(store.getChannelById("9").isHidden());
		assertEquals(Arrays.asList("10", "11"), ids(store.getVisibleChannels()));
		// Hidden channels still count for the first channel.
		assertEquals("9", store.getFirstChannel().getId());

		// Channel 12 is valid, but its batch partner 13 has a null icon URL, so the whole save
		// throws and channel 12 must not be stored either.
		Channel noIcon = channel("13", "Press", 5, false);
		noIcon.setIconUrl(null);
		try {
			store.saveChannels(Arrays.asList(channel("12", "Help", 4, false), noIcon));
			fail();
		} catch (IllegalArgumentException expected) {
		}
		// The failed save is rolled back and its transaction ended.
		assertNull(store.getChannelById("12"));
	}

	@Test
	public void comparatorRules() {
		// Built with null; compare must return 0 when either channel is null rather than throw.
		ChannelComparator comparator = new ChannelComparator(null);
		Channel a = channel("1", "A", 1, false);
		Channel b = channel("2", "B", 2, false);
		assertEquals(0, comparator.compare(null, a));
		assertEquals(0, comparator.compare(a, null));
		// Neither has a message, then equal times: equal either way round.
		assertEquals(0, comparator.compare(a, b));
		// Equal created times must compare as 0 in both orders, so ties are symmetric.
		a.setLatestOrWelcomeMessage(new Message.Builder().createdMillis(5).build());
		b.setLatestOrWelcomeMessage(new Message.Builder().createdMillis(5).build());
		assertEquals(0, comparator.compare(a, b));
		assertEquals(0, comparator.compare(b, a));
	}
}
