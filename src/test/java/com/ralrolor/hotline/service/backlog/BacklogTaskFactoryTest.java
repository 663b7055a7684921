package com.ralrolor.hotline.service.backlog;

import static org.junit.Assert.*;

import com.google.gson.JsonObject;
import com.ralrolor.hotline.service.ChatTest;
import com.ralrolor.hotline.service.message.AlarmMessage;
import com.ralrolor.hotline.util.PrefsUtil;
import com.tordemex.konotor.common.AppHelper;
import com.tordemex.konotor.db.Backlog;
import com.tordemex.konotor.db.ServiceCall;

import org.junit.Test;

import java.util.Collections;

public class BacklogTaskFactoryTest extends ChatTest {

    @Test
    public void anUnknownTypeIsNeitherStoredNorReplayed() {
        // Type 9 is unknown: saving stores nothing, and creating a task throws.
        BacklogTaskFactory.saveBacklog(ctx, new Backlog(9, "b9", null));
        assertFalse(BacklogTaskFactory.hasBacklog(ctx));
        try {
            BacklogTaskFactory.createTask(ctx, new Backlog(9, "b9", null));
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void pushTokenIsSentOnlyOnceTheUserIsRegistered() throws Exception {
        Backlog token = new Backlog(4, "token-1", null);
        BacklogTaskFactory.saveBacklog(ctx, token);
        // Replaying the token before the user exists must keep the backlog.
        BacklogTaskFactory.createTask(ctx, token).execute();
        send(new Probe());
        assertEquals("kept until registered", 1, backlogs(4));
        createUser();
        // After registration the same replay removes the backlog, and the server holds the token.
        BacklogTaskFactory.createTask(ctx, token).execute();
        await(() -> backlogs(4) == 0);
        assertEquals("token-1", serverUser().get("pushToken").getAsString());
    }

    @Test
    public void marketingAndReadStatusesReachTheServer() throws Exception {
        createUser();
        // Showing the marketing message queues a type 6 backlog that is sent on its own; the test
        // waits until it is gone.
        PrefsUtil.onMarketingMessageShown(ctx, 42L);
        await(() -> backlogs(6) == 0);
        assertEquals(42, serverUser().getAsJsonArray("marketingStatuses").get(0).getAsJsonObject().get("marketingId").getAsInt());

        // The read status travels as a JSON string under conv_read_status; its readUpToMillis of 5
        // is checked at the end.
        Backlog read = new Backlog(7, null, Collections.singletonMap("conv_read_status", "{\"channelId\":\"1\",\"readUpToMillis\":5}"));
        BacklogTaskFactory.saveBacklog(ctx, read);
        // With the failing domain the replay cannot reach the server, so the type 7 record stays.
        prefs.setDomain("http://127.0.0.1:1");
        BacklogTaskFactory.createTask(ctx, read).execute();
        send(new Probe());
        assertEquals("failed report is kept", 1, backlogs(7));
        prefs.setDomain(url());
        BacklogTaskFactory.createTask(ctx, read).execute();
        await(() -> backlogs(7) == 0);
        JsonObject status = serverUser().getAsJsonArray("readStatuses").get(0).getAsJsonObject();
        assertEquals(5, status.get("readUpToMillis").getAsLong());
    }

    @Test
    public void activityPingIsHourlyAndBackloggedOnFailureWhenAsked() throws Exception {
        createUser();
        // A user update against the failing domain leaves exactly one type 3 backlog.
        prefs.setDomain("http://127.0.0.1:1");
        AppHelper.sendUserUpdate(ctx);
        send(new Probe());
        assertEquals(1, backlogs(3));
        prefs.setDomain(url());
        replayFirstBacklog();
        await(() -> backlogs(3) == 0);
        long pinged = serverUser().get("lastActivity").getAsLong();
        // A second type 3 call right after the successful ping is consumed without pinging again,
        // so lastActivity stays unchanged.
        PrefsUtil.enqueueServiceCall(ctx, new ServiceCall(3));
        replayFirstBacklog();
        await(() -> backlogs(3) == 0);
        assertEquals("within the hour: no second ping", pinged, serverUser().get("lastActivity").getAsLong());
    }

    @Test
    public void failedUserUpdateReplaysKeepOneRecordAndTheRecoveredOneIsSentOnce() throws Exception {
        createUser();
        prefs.setDomain("http://127.0.0.1:1");
        AppHelper.checkAppVersionUpdate(ctx);
        // Two alarm replays against the failing domain still leave exactly one type 5 record, not
        // one per attempt.
        for (int alarm = 0; alarm < 2; alarm++) {
            send(new AlarmMessage());
            send(new Probe());
            assertEquals(1, backlogs(5));
        }
        prefs.setDomain(url());
        // Once the domain works, the alarm sends the update: no type 5 record is left, and the
        // server meta gains app_version_code.
        send(new AlarmMessage());
        send(new Probe());
        assertEquals(0, backlogs(5));
        assertTrue(serverUser().getAsJsonObject("user").getAsJsonObject("meta").has("app_version_code"));
    }
}
