/*
 * Tests SendMessage. Before channels are synced, sending fails. After a sync and user creation,
 * the message is saved locally and uploaded to the named channel, or to the first channel when the
 * name matches none or is null. With a failing domain the upload is left as a type 2 backlog,
 * which a replay sends.
 */
package com.ralrolor.hotline.service.handler;

import static org.junit.Assert.*;

import com.google.gson.JsonObject;
import com.ralrolor.hotline.db.ChannelStore;
import com.ralrolor.hotline.db.MessageDb;
import com.ralrolor.hotline.service.ChatTest;
import com.ralrolor.hotline.service.message.SendMessage;
import com.ralrolor.hotline.service.message.SyncMessage;

import org.junit.Test;

public class SendMessageHandlerTest extends ChatTest {

    /**
     * Reads the first entry of the user's message array on the server. Each test reads it when
     * only one upload has arrived.
     */
    private JsonObject lastOnServer() throws Exception {
        return serverUser().getAsJsonArray("messages").get(0).getAsJsonObject();
    }

    @Test
    public void messageIsSavedAndUploadedToTheNamedOrFirstChannel() throws Exception {
        assertFalse("no channels yet", send(new SendMessage("Billing", "hi")).isSuccess());
        send(new SyncMessage());
        createUser();
        assertTrue(send(new SendMessage("Billing", "hi")).isSuccess());
        await(() -> serverUser().getAsJsonArray("messages").size() == 1);
        // The name Billing resolves to channel id "2" among the synced channels.
        assertEquals("2", lastOnServer().get("channelId").getAsString());
        assertEquals("2", new MessageDb(ctx).getLatestMessage("2").getChannelId());
        // "Nope" matches no channel, so the message goes to channel "1", which the test waits for
        // locally.
        assertTrue(send(new SendMessage("Nope", "to the first")).isSuccess());
        await(() -> new MessageDb(ctx).getLatestMessage("1") != null);
    }

    @Test
    public void failedUploadIsBackloggedAndReplayed() throws Exception {
        send(new SyncMessage());
        createUser();
        prefs.setDomain("http://127.0.0.1:1");
        // A null channel name means the first channel, which is checked against ChannelStore after
        // the replay.
        send(new SendMessage(null, "later"));
        await(() -> backlogs(2) == 1);
        prefs.setDomain(url());
        replayFirstBacklog();
        await(() -> backlogs(2) == 0);
        assertEquals("later", lastOnServer().get("text").getAsString());
        assertEquals(new ChannelStore(ctx).getFirstChannel().getId(), lastOnServer().get("channelId").getAsString());
    }
}
