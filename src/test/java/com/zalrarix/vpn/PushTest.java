package com.zalrarix.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;

import com.freshchat.consumer.sdk.Freshchat;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.ralrolor.hotline.common.HotlinePrefs;
import com.ralrolor.hotline.db.MessageDb;
import com.ralrolor.hotline.service.handler.InitHandler;
import com.tordemex.konotor.standin.ChatServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** The chat server stand-in at the app's chat_domain (port 3022). */
    @Test
    public void tokenReachesTheChatServerAndAChatPushIsSavedAndNotified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChatServer server = Accounts.bound(() -> new ChatServer().start(3022, "stubs/chat-server-seed.json"));
        try {
            InitHandler.resetInitialized();
            HotlinePrefs prefs = HotlinePrefs.getInstance(app);
            Accounts.installed();
            Freshchat.getInstance(app);
            Accounts.await(prefs::isUserRegistered);
            Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
            Accounts.await(() -> server.getUser("zalrarix-vpn", prefs.getUserAlias()).toString()
                    .contains("\"pushToken\":\"" + FirebaseInstanceId.getInstance().getToken()));

            MyFirebaseMessagingService push = Robolectric.setupService(MyFirebaseMessagingService.class);
            push.onMessageReceived(new RemoteMessage.Builder("s").addData("kon_m", "m-2").addData("kon_c_ch_id", "1").build());
            push.onMessageReceived(new RemoteMessage.Builder("s").addData("kon_nc", "1").addData("kon_m", "m-1")
                    .addData("kon_c_ch_id", "1").addData("kon_m_text", "Hello").build());
            NotificationManager nm = app.getSystemService(NotificationManager.class);
            Accounts.await(() -> shadowOf(nm).size() == 1);
            assertEquals("Hello", new MessageDb(app).getMessageByAlias("m-1").getText());
            assertNull(new MessageDb(app).getMessageByAlias("m-2"));
        } finally {
            server.stop();
        }
    }
}
