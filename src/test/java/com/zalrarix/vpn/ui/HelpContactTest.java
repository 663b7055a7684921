/*
 * Runs the help and contact menu items against the ChatServer on port 3022. Help opens the
 * library's FAQ screen, which lists three categories once the library holds the app id, the
 * chat_domain and a created user. Clicking the third row opens an article screen. The article's
 * contact button and the contact menu item each start a conversation screen in a new task.
 */
package com.zalrarix.vpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.freshchat.consumer.sdk.FaqActivity;
import com.ralrolor.hotline.common.HotlinePrefs;
import com.ralrolor.hotline.data.CategoryDb;
import com.tordemex.konotor.standin.ChatServer;
import com.zalrarix.vpn.Accounts;
import com.zalrarix.vpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpContactTest {

    @Test
    public void helpOpensTheFetchedFaqAndContactOpensTheChatLibraryStartedWithTheAppsSettings() throws Exception {
        // Stopped in the finally block so port 3022 is released even when an assertion fails.
        ChatServer chat = Accounts.bound(() -> new ChatServer().start(3022, "stubs/chat-server-seed.json"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            HomeActivity home = Accounts.home(Accounts.login(1, "1"));
            home.findViewById(R.id.menu2).performClick();
            // Built from the intent the menu click recorded, because Robolectric does not launch
            // started activities.
            FaqActivity screen = Robolectric.buildActivity(FaqActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            HotlinePrefs prefs = HotlinePrefs.getInstance(app);
            // The library is treated as ready only once it holds the app id and a created user.
            Accounts.await(() -> "zalrarix-vpn".equals(prefs.getAppId()) && prefs.isUserCreated());
            assertEquals(home.getString(R.string.chat_domain), prefs.getDomain());

            // the library fetches the FAQ while the screen is open, then stores the category icons
            ListView articles = (ListView) screen.findViewById(R.id.freshchat_faq_list);
            CategoryDb faqs = new CategoryDb(app);
            // Waits for three rows and for the second category's icon URL to no longer start with
            // http.
            Accounts.await(() -> articles.getCount() == 3 && !faqs.getAllCategories().get(1).getIconUrl().startsWith("http"));
            assertEquals("Changing your password", articles.getItemAtPosition(2));
            // Clicking row 2 records an intent for a second FaqActivity, whose list shows the
            // title, the category and the text.
            shadowOf(articles).performItemClick(2);
            FaqActivity article = Robolectric.buildActivity(FaqActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            ListView lines = (ListView) article.findViewById(R.id.freshchat_faq_list);
            Accounts.await(() -> lines.getCount() == 3);
            assertEquals("Changing your password", lines.getItemAtPosition(0));
            assertEquals("Account", lines.getItemAtPosition(1));
            assertEquals("Open the menu and choose change password.", lines.getItemAtPosition(2));
            // After half a second of real time, running the pending main-looper tasks must leave
            // the first list at three rows.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(3, articles.getCount());

            article.findViewById(R.id.freshchat_contact_us).performClick();
            home.findViewById(R.id.menu4).performClick();
            // Two conversation intents are expected, one from the article's contact button and one
            // from menu4. Both target ConversationDetailActivity with FLAG_ACTIVITY_NEW_TASK set.
            for (int i = 0; i < 2; i++) {
                Intent conversations = shadowOf(app).getNextStartedActivity();
                assertEquals("com.ralrolor.hotline.activity.ConversationDetailActivity",
                        conversations.getComponent().getClassName());
                assertTrue((conversations.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            }
        } finally {
            chat.stop();
        }
    }
}
