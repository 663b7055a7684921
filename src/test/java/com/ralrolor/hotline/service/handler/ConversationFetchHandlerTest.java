package com.ralrolor.hotline.service.handler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.ralrolor.hotline.db.MessageDb;
import com.ralrolor.hotline.service.ChatTest;
import com.ralrolor.hotline.service.message.FetchMessage;
import com.tordemex.konotor.client.ApiClient;
import com.tordemex.konotor.common.GsonHelper;
import com.tordemex.konotor.model.Conversation;
import com.tordemex.konotor.model.Message;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConversationFetchHandlerTest extends ChatTest {

    private void serverHas(String alias, long createdMillis) throws Exception {
        Message m = new Message.Builder().alias(alias).text("hello").createdMillis(createdMillis).build();
        // Uploads through the library's client into channel "1", so the server has a message to
        // fetch.
        new ApiClient(ctx).uploadConversation(new Conversation(0, "1", Collections.singletonList(m)));
    }

    private Message local(String alias) {
        return new MessageDb(ctx).getMessageByAlias(alias);
    }

    @Test
    public void firstFetchSavesMessagesAsReadThenOnlyNewerOnesWhenDue() throws Exception {
        final List<String> actions = new ArrayList<>();
        // Each of the two broadcasts is expected once after the first fetch.
        IntentFilter filter = new IntentFilter("com.ralrolor.hotline.actions.MessagesUpdatedAction");
        filter.addAction("HotlineUnreadMessageCountChanged");
        LocalBroadcastManager.getInstance(ctx).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                actions.add(i.getAction());
            }
        }, filter);
        createUser();
        serverHas("m1", 1000);
        assertTrue(send(new FetchMessage()).isSuccess());
        // Local broadcasts are delivered on the main looper, so it is idled before the count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, actions.size());
        // Messages saved by the first fetch are marked read.
        assertTrue(new GsonHelper().toJson(local("m1")).contains("\"read\":true"));
        assertEquals("1", local("m1").getChannelId());

        serverHas("m2", 2000);
        send(new FetchMessage());
        // A fetch right after the previous one is skipped as not yet due.
        assertNull("not due yet", local("m2"));
        // An old last fetch time makes the next fetch due.
        ctx.getSharedPreferences("com.ralrolor.hotline.prefs", Context.MODE_PRIVATE).edit().putString("last_fetch_time", "1").commit();
        send(new FetchMessage());
        // Messages from later fetches are saved unread, and m1 keeps its read mark.
        assertFalse(new GsonHelper().toJson(local("m2")).contains("\"read\":true"));
        assertTrue("m1 not fetched again", new GsonHelper().toJson(local("m1")).contains("\"read\":true"));
    }

    @Test
    public void noUserNoFetchAndEmptyReplyIsFailure() throws Exception {
        // Without a user, the fetch reports success, does nothing, and records no fetch time.
        assertTrue(send(new FetchMessage()).isSuccess());
        assertTrue(prefs.getLastFetchTime().isEmpty());
        createUser();
        // With a user but nothing new to fetch, the empty reply counts as failure, yet the fetch
        // time is still stored.
        assertFalse(send(new FetchMessage()).isSuccess());
        assertFalse(prefs.getLastFetchTime().isEmpty());
    }
}
