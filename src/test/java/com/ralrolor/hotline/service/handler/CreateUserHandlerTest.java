/*
 * Tests user creation against ChatTest's server. A success stores the name and OS meta, and a
 * second create is refused. A failure leaves one type 1 backlog, which the alarms set by AppUtil
 * replay once the domain works again.
 */
package com.ralrolor.hotline.service.handler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralrolor.hotline.service.ChatTest;
import com.ralrolor.hotline.service.message.CreateUserMessage;
import com.ralrolor.hotline.util.AppUtil;

import org.junit.Test;

public class CreateUserHandlerTest extends ChatTest {

    @Test
    public void createsTheUserOnceOnTheServer() throws Exception {
        prefs.setUserName("Ann");
        createUser();
        assertTrue(prefs.isUserCreated());
        assertEquals("Ann", serverUser().getAsJsonObject("user").get("name").getAsString());
        assertEquals("Android", serverUser().getAsJsonObject("user").getAsJsonObject("meta").get("os").getAsString());
        // The user already exists, so creating again must report failure.
        assertFalse(send(new CreateUserMessage()).isSuccess());
    }

    @Test
    public void failedCreateIsBackloggedOnceAndReplayedByTheAlarm() throws Exception {
        prefs.setDomain("http://127.0.0.1:1");
        send(new CreateUserMessage());
        assertFalse(prefs.isUserCreated());
        assertEquals(1, backlogs(1));
        // While a create backlog is pending, another create fails and adds no second record.
        assertFalse("a backlog is pending", send(new CreateUserMessage()).isSuccess());
        assertEquals(1, backlogs(1));

        prefs.setDomain(url());
        AppUtil.setupAlarms(ctx);
        // Runs what setupAlarms posted to the main thread, so the backlog replay can start.
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> backlogs(1) == 0);
        assertTrue(prefs.isUserCreated());
        assertEquals(prefs.getUserAlias(), serverUser().getAsJsonObject("user").get("alias").getAsString());
    }
}
