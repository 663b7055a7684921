/*
 * Checks, under Robolectric, that chat pushes arriving before the chat library has finished
 * starting are still handled. A probe sent on MessageBus holds the bus on a semaphore, so both
 * pushes are queued behind the library's own start. The push with text and the kon_nc flag must
 * become one notification and a stored message, and the bare one must not be stored. Once the user
 * exists, a token refresh must put the current Firebase token into the user record the ChatServer
 * holds.
 */
package com.zalrarix.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.ralrolor.hotline.common.HotlinePrefs;
import com.ralrolor.hotline.db.BacklogDb;
import com.ralrolor.hotline.db.MessageDb;
import com.ralrolor.hotline.service.ChatTest;
import com.ralrolor.hotline.service.handler.InitHandler;
import com.ralrolor.hotline.service.helper.MessageBus;
import com.tordemex.konotor.standin.ChatServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Semaphore;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** The chat server stand-in at the app's chat_domain (port 3022). */
    @Test
    public void aFirstChatPushIsNotifiedAfterItsChannelAndTheTokenReachesTheChatServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The ChatServer on port 3022 is seeded from the JSON file and is stopped in the finally
        // block, even when an assertion fails.
        ChatServer server = Accounts.bound(() -> new ChatServer().start(3022, "stubs/chat-server-seed.json"));
        try {
            // Resets InitHandler's initialized state so the library's start runs again within this
            // test.
            InitHandler.resetInitialized();
            HotlinePrefs prefs = HotlinePrefs.getInstance(app);
            Accounts.installed();
            // The push is the first thing, while the bus is busy: the library's start goes before its channel sync
            Semaphore busy = new Semaphore(0);
            // The probe's callback blocks on a semaphore with zero permits, so the bus stays
            // occupied until the release below.
            MessageBus.send(app, new ChatTest.Probe(), r -> busy.acquireUninterruptibly());
            MyFirebaseMessagingService push = Robolectric.setupService(MyFirebaseMessagingService.class);
            // m-2 has no text and no kon_nc key, and the assertions below expect it never to reach
            // MessageDb.
            push.onMessageReceived(new RemoteMessage.Builder("s").addData("kon_m", "m-2").addData("kon_c_ch_id", "1").build());
            push.onMessageReceived(new RemoteMessage.Builder("s").addData("kon_nc", "1").addData("kon_m", "m-1")
                    .addData("kon_c_ch_id", "1").addData("kon_m_text", "Hello").build());
            // Releasing the single permit lets the bus run its queued work, after which exactly
            // one notification is awaited.
            busy.release();
            NotificationManager nm = app.getSystemService(NotificationManager.class);
            Accounts.await(() -> shadowOf(nm).size() == 1);
            // No backlog of type 8 may remain, and the notification's content intent must not
            // carry the UNFETCHED_CHANNEL extra.
            assertFalse(new BacklogDb(app).hasBacklogOfType(8));
            assertFalse(shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent().hasExtra("UNFETCHED_CHANNEL"));
            assertEquals("Hello", new MessageDb(app).getMessageByAlias("m-1").getText());
            assertNull(new MessageDb(app).getMessageByAlias("m-2"));

            // The token refresh is sent only after the user exists. The last wait matches the
            // "pushToken" JSON field text in the server's user record.
            Accounts.await(prefs::isUserCreated);
            Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
            Accounts.await(() -> server.getUser("zalrarix-vpn", prefs.getUserAlias()).toString()
                    .contains("\"pushToken\":\"" + FirebaseInstanceId.getInstance().getToken()));
        } finally {
            server.stop();
        }
    }
}
