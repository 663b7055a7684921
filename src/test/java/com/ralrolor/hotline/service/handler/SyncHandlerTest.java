/*
 * Runs the channel sync through the message bus and checks two things: channels reach ChannelStore
 * only when a sync is due, and a failed sync is backlogged and later replayed.
 */
package com.ralrolor.hotline.service.handler;

import static org.junit.Assert.*;

import com.ralrolor.hotline.db.ChannelStore;
import com.ralrolor.hotline.service.ChatTest;
import com.ralrolor.hotline.service.message.SyncMessage;

import org.junit.Test;

public class SyncHandlerTest extends ChatTest {

    @Test
    public void channelsFromTheServerAreStoredWhenDue() throws Exception {
        send(new SyncMessage());
        ChannelStore store = new ChannelStore(ctx);
        assertEquals("Support", store.getFirstChannel().getName());
        store.hideChannel("1");
        send(new SyncMessage());
        // The second sync is not due, so hidden channel 1 stays hidden and only one of the two
        // channels is visible.
        assertEquals("not due: the hidden channel stays", 1, store.getVisibleChannels().size());
        // A last sync time of 1 ms after the epoch makes the next sync overdue.
        prefs.setLastSyncTime("1");
        send(new SyncMessage());
        assertEquals(2, store.getSortedChannels().size());
    }

    @Test
    public void failedSyncIsBackloggedAndReplayed() throws Exception {
        prefs.setDomain("http://127.0.0.1:1");
        send(new SyncMessage());
        assertEquals(1, backlogs(8));
        prefs.setDomain(url());
        replayFirstBacklog();
        // Waits until the replayed sync has emptied the backlog before the channels are counted.
        await(() -> backlogs(8) == 0);
        assertEquals(2, new ChannelStore(ctx).getVisibleChannels().size());
    }
}
