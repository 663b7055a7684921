/*
 * Tests InitMessage handling. The first start stores the domain and SDK version, creates the user,
 * fetches channels, FAQ and version, and refuses a second start until
 * InitHandler.resetInitialized. A start with another app id switches to it and registers a new
 * user.
 */
package com.ralrolor.hotline.service.handler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralrolor.hotline.Hotline;
import com.ralrolor.hotline.data.CategoryDb;
import com.ralrolor.hotline.db.ChannelStore;
import com.ralrolor.hotline.service.ChatTest;
import com.ralrolor.hotline.service.message.InitMessage;

import org.junit.Test;

public class InitHandlerTest extends ChatTest {

    @Test
    public void startStoresConfigCreatesUserFetchesChannelsFaqVersionAndSetsAlarms() throws Exception {
        // The domain starts empty, so only the message's URL can set it, as checked below.
        prefs.setDomain("");
        // A fetch time of now would normally skip the FAQ fetch. The test still expects two
        // categories, because the new SDK version clears fetch times.
        prefs.setLastSolutionsFetchTime(String.valueOf(System.currentTimeMillis()));
        assertTrue(send(new InitMessage("app1", "key1", url())).isSuccess());
        assertEquals(url(), prefs.getDomain());
        assertEquals(Hotline.getSDKVersionCode(), prefs.getSDKVersionCode());
        await(() -> prefs.isUserCreated() && !prefs.getLastVersionCode().isEmpty());
        assertEquals(2, new ChannelStore(ctx).getVisibleChannels().size());
        assertEquals("new SDK version: fetch times cleared", 2, new CategoryDb(ctx).getAllCategories().size());
        assertEquals(prefs.getUserAlias(), serverUser().getAsJsonObject("user").get("alias").getAsString());
        assertFalse("already started", send(new InitMessage("app1", "key1", url())).isSuccess());
        // Runs work posted to the main thread, after which the user's lastActivity must appear on
        // the server.
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> serverUser().has("lastActivity"));
    }

    @Test
    public void otherAppIdClearsAndStartsAgainWithANewUser() throws Exception {
        prefs.setDomain("");
        send(new InitMessage("app1", "key1", url()));
        await(() -> prefs.isUserCreated());
        // Without the reset, the second InitMessage would be refused as already started.
        InitHandler.resetInitialized();
        prefs.setLastSyncTime(String.valueOf(System.currentTimeMillis()));
        assertTrue(send(new InitMessage("app2", "key2", url())).isSuccess());
        assertEquals("app2", prefs.getAppId());
        await(() -> prefs.isUserCreated() && !prefs.getLastSyncTime().isEmpty());
        // serverUser() now reads under app2, because prefs hold the new app id.
        assertEquals(prefs.getUserAlias(), serverUser().getAsJsonObject("user").get("alias").getAsString());
    }
}
