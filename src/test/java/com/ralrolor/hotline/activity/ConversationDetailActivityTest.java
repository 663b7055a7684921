package com.ralrolor.hotline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralrolor.hotline.R;
import com.ralrolor.hotline.db.MessageDb;
import com.ralrolor.hotline.service.ChatTest;
import com.ralrolor.hotline.service.message.SyncMessage;
import com.tordemex.konotor.model.Message;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

public class ConversationDetailActivityTest extends ChatTest {

    @Test
    public void showsChannelMessagesSendsTypedTextAndReportsItsChannelWhileOpen() throws Exception {
        send(new SyncMessage());
        MessageDb messages = new MessageDb(ctx);
        messages.saveMessage(new Message.Builder().alias("a").channelId("2").text("Your invoice").createdMillis(1).build());
        messages.saveMessage(new Message.Builder().alias("b").channelId("1").text("Elsewhere").createdMillis(2).build());
        ActivityController<ConversationDetailActivity> screen = Robolectric.buildActivity(ConversationDetailActivity.class,
                new Intent().putExtra("CHANNEL_ID", "2")).setup();
        Activity activity = screen.get();
        final ListView list = activity.findViewById(R.id.hotline_messages);
        assertEquals("2", ConversationDetailActivity.getActiveChannelId());
        assertEquals(1, list.getAdapter().getCount());

        ((EditText) activity.findViewById(R.id.hotline_message_input)).setText("Refund please");
        activity.findViewById(R.id.hotline_send).performClick();
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return list.getAdapter().getCount() == 2;
        });
        assertEquals("Refund please", list.getAdapter().getItem(1));
        screen.pause();
        assertNull(ConversationDetailActivity.getActiveChannelId());
    }

    private View button;

    private void touch(int action, float x, long holdMs) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(holdMs));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    private int notes() {
        return ctx.getCacheDir().list((dir, name) -> name.startsWith("voice_note_")).length;
    }

    @Test
    public void holdKeepsVoiceNoteReleaseOutsideDropsItShortHoldWarnsAndSkipsNextPress() {
        button = Robolectric.buildActivity(ConversationDetailActivity.class).create().get().findViewById(R.id.hotline_record);
        button.layout(0, 0, 100, 50);
        touch(MotionEvent.ACTION_DOWN, 10, 0);
        assertEquals(1, notes());
        touch(MotionEvent.ACTION_UP, 10, 1000);
        assertEquals(1, notes());

        touch(MotionEvent.ACTION_DOWN, 10, 0);
        touch(MotionEvent.ACTION_UP, 500, 1000);
        assertEquals(1, notes());

        touch(MotionEvent.ACTION_DOWN, 10, 0);
        touch(MotionEvent.ACTION_UP, 10, 300);
        assertEquals("Hold to record, release to send, swipe away to cancel", ShadowToast.getTextOfLatestToast());
        int afterShortHold = notes();
        touch(MotionEvent.ACTION_DOWN, 10, 0);
        assertEquals(afterShortHold, notes());
    }
}
