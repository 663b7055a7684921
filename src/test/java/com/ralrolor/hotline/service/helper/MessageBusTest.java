/*
 * Checks the bus's ordering while the first callback is held blocked: an IMMEDIATE message posted
 * later is handled before a normal one posted earlier. Each kind of callback receives its
 * handler's result. With a user created, a ResetMessage then clears the user-created flag and the
 * app id.
 */
package com.ralrolor.hotline.service.helper;

import static org.junit.Assert.*;

import com.ralrolor.hotline.service.ChatTest;
import com.ralrolor.hotline.service.MessageCallback;
import com.ralrolor.hotline.service.ServiceCallback;
import com.ralrolor.hotline.service.message.ChannelMessage;
import com.ralrolor.hotline.service.message.MessagePriority;
import com.ralrolor.hotline.service.message.ResetMessage;
import com.ralrolor.hotline.service.message.ResultMessage;
import com.ralrolor.hotline.service.message.SyncMessage;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

public class MessageBusTest extends ChatTest {

    @Test
    public void immediateMessagesGoFirstAndCallbacksGetTheHandlersResult() throws Exception {
        final CountDownLatch hold = new CountDownLatch(1), busy = new CountDownLatch(1);
        // Callbacks run on threads other than the test's, so they append to a copy-on-write list.
        final List<String> order = new CopyOnWriteArrayList<>();
        MessageBus.send(ctx, new Probe(), new MessageCallback() {
            @Override
            public void onResult(ResultMessage result) {
                order.add("probe " + result.isSuccess());
                busy.countDown();
                // Keeps this callback blocked until hold is released, so both messages below are
                // posted while it waits.
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // busy.await() returns only once the probe's callback is running, so the test thread
        // cannot deadlock against it.
        busy.await();
        MessageBus.send(ctx, new ChannelMessage(), r -> order.add("user " + r.isSuccess()));
        SyncMessage sync = new SyncMessage();
        sync.setPriority(MessagePriority.IMMEDIATE);
        MessageBus.postWithCallback(ctx, sync, new ServiceCallback() {
            @Override
            public void onComplete(ResultMessage r) {
                order.add("sync " + r.isSuccess());
            }
        });
        hold.countDown();
        await(() -> order.size() == 3);
        // The IMMEDIATE sync overtakes the ChannelMessage posted before it. The probe and the
        // ChannelMessage fail at this point, and a ChannelMessage succeeds once a user exists.
        assertEquals("[probe false, sync true, user false]", order.toString());
        createUser();
        assertTrue(send(new ChannelMessage()).isSuccess());
        assertTrue(send(new ResetMessage()).isSuccess());
        assertFalse(prefs.isUserCreated());
        assertTrue(prefs.getAppId().isEmpty());
    }
}
