package com.ralrolor.hotline.service;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.ralrolor.hotline.common.HotlinePrefs;
import com.ralrolor.hotline.db.BacklogDb;
import com.ralrolor.hotline.service.backlog.BacklogTaskFactory;
import com.ralrolor.hotline.service.handler.InitHandler;
import com.ralrolor.hotline.service.helper.MessageBus;
import com.ralrolor.hotline.service.message.BaseMessage;
import com.ralrolor.hotline.service.message.CreateUserMessage;
import com.ralrolor.hotline.service.message.ResultMessage;
import com.tordemex.konotor.db.Backlog;
import com.tordemex.konotor.standin.ChatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Base of the chat tests: the chat server stand-in on a free port, the library pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ChatTest {
    protected Context ctx;
    protected HotlinePrefs prefs;
    protected ChatServer server;

    /** A message no handler takes: its result comes once all posted before it are handled. */
    public static class Probe extends BaseMessage {
    }

    @Before
    public void startServer() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        server = new ChatServer().start(0, "stubs/chat-server-seed.json");
        prefs = HotlinePrefs.getInstance(ctx);
        prefs.setAppId("app1");
        // Tests point the domain at port 1 to make calls fail, then back here.
        prefs.setDomain(url());
        // Reset so that each test starts uninitialised.
        InitHandler.resetInitialized();
    }

    @After
    public void stopServer() throws Exception {
        // The probe waits for handlers still busy with earlier messages, so none call the server
        // after it stops.
        send(new Probe());
        server.stop();
    }

    protected String url() {
        return "https://127.0.0.1:" + server.getPort();
    }

    /** Sends the message on the bus as the library does and waits for its handler's result. */
    protected ResultMessage send(BaseMessage message) throws InterruptedException {
        // Capacity 1, so one result is expected per send. A second result would make add() throw.
        final BlockingQueue<ResultMessage> result = new ArrayBlockingQueue<ResultMessage>(1);
        MessageBus.send(ctx, message, new MessageCallback() {
            @Override
            public void onResult(ResultMessage r) {
                result.add(r);
            }
        });
        // Null after 20 seconds means no handler answered, and the test fails.
        ResultMessage r = result.poll(20, TimeUnit.SECONDS);
        assertTrue("no result for " + message, r != null);
        return r;
    }

    protected void createUser() throws Exception {
        assertTrue(send(new CreateUserMessage()).isSuccess());
    }

    protected static void await(Callable<Boolean> condition) throws Exception {
        // Polls every 50 ms and fails once 20 seconds pass without the condition holding.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** What the server keeps for the user. */
    protected JsonObject serverUser() {
        return server.getUser(prefs.getAppId(), prefs.getUserAlias());
    }

    /** Replays the oldest stored backlog, as the alarm does. */
    protected void replayFirstBacklog() {
        // Replays only the first entry in the list that getBacklogs returns.
        BacklogTaskFactory.createTask(ctx, new BacklogDb(ctx).getBacklogs().get(0)).execute();
    }

    protected int backlogs(int type) {
        int n = 0;
        for (Backlog b : new BacklogDb(ctx).getBacklogs()) {
            n += b.getType() == type ? 1 : 0;
        }
        return n;
    }
}
