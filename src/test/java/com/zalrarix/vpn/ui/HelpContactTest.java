package com.zalrarix.vpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ralrolor.hotline.common.HotlinePrefs;
import com.tordemex.konotor.standin.ChatServer;
import com.zalrarix.vpn.Accounts;
import com.zalrarix.vpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpContactTest {

    @Test
    public void helpAndContactOpenTheChatLibraryStartedWithTheAppsSettings() throws Exception {
        ChatServer chat = Accounts.bound(() -> new ChatServer().start(3022, "stubs/chat-server-seed.json"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            HomeActivity home = Accounts.home(Accounts.login(1, "1"));
            home.findViewById(R.id.menu2).performClick();
            Intent faq = shadowOf(app).getNextStartedActivity();
            assertEquals("com.freshchat.consumer.sdk.actions.FAQS", faq.getAction());
            assertTrue(faq.getBooleanExtra("showContactUsOnFaqScreens", false));

            HotlinePrefs prefs = HotlinePrefs.getInstance(app);
            Accounts.await(() -> "zalrarix-vpn".equals(prefs.getAppId()) && prefs.isUserCreated());
            assertEquals(home.getString(R.string.chat_domain), prefs.getDomain());

            home.findViewById(R.id.menu4).performClick();
            Intent conversations = shadowOf(app).getNextStartedActivity();
            assertEquals("com.ralrolor.hotline.activity.ConversationDetailActivity",
                    conversations.getComponent().getClassName());
            assertTrue((conversations.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        } finally {
            chat.stop();
        }
    }
}
