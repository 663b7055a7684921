/*
 * Feeds push intents to NotificationHelper.handleNotificationIntent and checks three things: which
 * messages land in MessageDb, which notifications the shadow NotificationManager holds, and where
 * their click intents lead. A sync runs first so the channels the pushes name exist. The cases are
 * duplicate aliases, a shared marketing id, a kon_nc value of 2, an open conversation, a no-save
 * flag and a deep link URL.
 */
package com.ralrolor.hotline.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ralrolor.hotline.activity.ConversationDetailActivity;
import com.ralrolor.hotline.activity.DeeplinkInterstitialActivity;
import com.ralrolor.hotline.db.MessageDb;
import com.ralrolor.hotline.service.ChatTest;
import com.ralrolor.hotline.service.message.SyncMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

public class NotificationHelperTest extends ChatTest {

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Builds a push for a message alias on a channel with a fixed header, body and message type.
     * Extras come as key, value pairs and are put after the defaults, so a pair can replace a
     * default, as kon_nc does in the last push.
     */
    private void push(String alias, String channelId, String... extras) {
        Intent intent = new Intent().putExtra("kon_nc", "1").putExtra("kon_m", alias).putExtra("kon_c_ch_id", channelId)
                .putExtra("kon_m_he", "Support").putExtra("kon_m_bo", "Hello").putExtra("kon_message_type", "1");
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        NotificationHelper.handleNotificationIntent(ctx, intent);
    }

    /**
     * Returns the intent saved in the i-th notification's content PendingIntent, which is what a
     * click would start.
     */
    private Intent click(int i) {
        return shadowOf(notifications().getAllNotifications().get(i).contentIntent).getSavedIntent();
    }

    private boolean saved(String alias) {
        return new MessageDb(ctx).getMessageByAlias(alias) != null;
    }

    @Test
    public void pushIsSavedAndNotifiedOnceAndItsClickOpensItsConversation() throws Exception {
        send(new SyncMessage());
        push("m1", "1");
        push("m0", "2");
        assertTrue(saved("m1"));
        // Each notification's click opens ConversationDetailActivity for its own channel.
        assertEquals(ConversationDetailActivity.class.getName(), click(0).getComponent().getClassName());
        assertEquals("1", click(0).getStringExtra("CHANNEL_ID"));
        assertEquals("2", click(1).getStringExtra("CHANNEL_ID"));
        // Cancelling with marketing id 0 clears each channel's ordinary notification.
        NotificationHelper.cancelNotification(ctx, "1", 0);
        NotificationHelper.cancelNotification(ctx, "2", 0);
        assertEquals(0, notifications().size());
        // This repeats alias m1 and then sends two pushes with the same marketing id. Only one
        // notification results, and m3 is not saved.
        push("m1", "1");
        push("m2", "1", "kon_message_marketingid", "1234567890");
        push("m3", "1", "kon_message_marketingid", "1234567890");
        assertFalse(saved("m3"));
        assertEquals(1, notifications().size());
        NotificationHelper.cancelNotification(ctx, "1", 1234567890);
        assertEquals(0, notifications().size());
        // With kon_nc set to 2 the push is not saved.
        push("m4", "1", "kon_nc", "2");
        assertFalse(saved("m4"));
    }

    @Test
    public void noNotificationForTheOpenConversationAndADeepLinkOpensTheInterstitial() throws Exception {
        send(new SyncMessage());
        // setup takes the activity through to resumed, showing channel 1.
        ActivityController<ConversationDetailActivity> open = Robolectric.buildActivity(ConversationDetailActivity.class,
                new Intent().putExtra("CHANNEL_ID", "1")).setup();
        push("m1", "1");
        assertTrue(saved("m1"));
        // The message is saved but raises no notification while its conversation is open.
        assertEquals(0, notifications().size());
        open.pause();
        push("m2", "1", "konotor_no_save", "true");
        push("m3", "1", "kon_m_url", "https://example.com/offer");
        // The first notification opens DeeplinkInterstitialActivity and carries the pushed URL.
        assertEquals(DeeplinkInterstitialActivity.class.getName(), click(0).getComponent().getClassName());
        assertEquals("https://example.com/offer", click(0).getStringExtra("kon_m_url"));
    }
}
