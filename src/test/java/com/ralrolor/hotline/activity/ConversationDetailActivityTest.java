/*
 * Robolectric tests of the conversation screen, built on ChatTest's server and prefs. The first
 * test seeds messages in two channels and opens channel "2". It checks that only that channel's
 * message is listed, a read status reaches the server, typed text is sent and appended, and the
 * active channel id clears on pause. The second drives the record button with timed touches, first
 * with the microphone permission denied and then granted, counting voice note files in the cache
 * dir. The third seeds channels and checks which channel name the screen shows when it is opened
 * without a channel id.
 */
package com.ralrolor.hotline.activity;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.view.MotionEvent.ACTION_CANCEL;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrolor.hotline.R;
import com.ralrolor.hotline.beans.Channel;
import com.ralrolor.hotline.db.ChannelStore;
import com.ralrolor.hotline.db.MessageDb;
import com.ralrolor.hotline.service.ChatTest;
import com.ralrolor.hotline.service.message.SyncMessage;
import com.tordemex.konotor.model.Message;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class ConversationDetailActivityTest extends ChatTest {

    @Test
    public void showsChannelMessagesReportsThemReadSendsTypedTextAndReportsItsChannelWhileOpen() throws Exception {
        // The user must exist on the server, because serverUser() looks it up by the stored alias
        // to read the reported read status.
        createUser();
        send(new SyncMessage());
        MessageDb messages = new MessageDb(ctx);
        messages.saveMessage(new Message.Builder().alias("a").channelId("2").text("Your invoice").createdMillis(1).build());
        // This message sits in channel "1", so the list for channel "2" holds only one item.
        messages.saveMessage(new Message.Builder().alias("b").channelId("1").text("Elsewhere").createdMillis(2).build());
        ActivityController<ConversationDetailActivity> screen = Robolectric.buildActivity(ConversationDetailActivity.class,
                new Intent().putExtra("CHANNEL_ID", "2")).setup();
        Activity activity = screen.get();
        final ListView list = activity.findViewById(R.id.hotline_messages);
        assertEquals("2", ConversationDetailActivity.getActiveChannelId());
        assertEquals(1, list.getAdapter().getCount());
        await(() -> serverUser().getAsJsonArray("readStatuses").size() == 1);
        // readUpToMillis is 1 because that is the createdMillis of the only channel "2" message.
        assertEquals("{\"channelId\":\"2\",\"readUpToMillis\":1}", serverUser().getAsJsonArray("readStatuses").get(0).toString());

        ((EditText) activity.findViewById(R.id.hotline_message_input)).setText("Refund please");
        activity.findViewById(R.id.hotline_send).performClick();
        await(() -> {
            // Idling the main looper on each poll lets work posted to the main thread, such as the
            // list refresh, run while the test waits.
            shadowOf(Looper.getMainLooper()).idle();
            return list.getAdapter().getCount() == 2;
        });
        assertEquals("Refund please", list.getAdapter().getItem(1));
        // Pausing the screen must clear the active channel id, so nothing counts as open any more.
        screen.pause();
        assertNull(ConversationDetailActivity.getActiveChannelId());
    }

    private View button;

    /**
     * Sleeps holdMs first, so the time since the previous touch equals the hold length. It then
     * dispatches the event at (x, 10) and returns how many voice_note_ files are in the cache dir.
     */
    private int touch(int action, float x, long holdMs) throws InterruptedException {
        Thread.sleep(holdMs);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
        return ctx.getCacheDir().list((dir, name) -> name.startsWith("voice_note_")).length;
    }

    @Test
    public void noMicAsksOnceHoldKeepsVoiceNoteReleaseOutsideOrCancelDropsItShortHoldWarns() throws Exception {
        Activity screen = Robolectric.buildActivity(ConversationDetailActivity.class).create().get();
        button = screen.findViewById(R.id.hotline_record);
        // Gives the button 100 by 50 bounds, so x = 10 lands inside and x = 500 lands outside.
        button.layout(0, 0, 100, 50);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(RECORD_AUDIO);
        // With the microphone denied, a down, an up 800 ms later and another down leave no files,
        // so the sum is 0.
        assertEquals(0, touch(ACTION_DOWN, 10, 0) + touch(ACTION_UP, 10, 800) + touch(ACTION_DOWN, 10, 0));
        assertEquals(RECORD_AUDIO, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // Two presses led to only one permission request.
        assertEquals(1, prefs.getPermissionRequestCount()); // the next ask waits 3 days
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO);
        touch(ACTION_UP, 10, 0);
        assertEquals(1, touch(ACTION_DOWN, 10, 0));
        assertEquals(1, touch(ACTION_UP, 10, 800));
        // A hold of 800 ms kept the first note (1), and the next down starts a second file (2).
        assertEquals(2, touch(ACTION_DOWN, 10, 0));
        // Releasing at x = 500, outside the 100-wide bounds, drops the note being recorded, so the
        // count goes back to 1.
        assertEquals(1, touch(ACTION_UP, 500, 800));
        assertEquals(2, touch(ACTION_DOWN, 10, 0));
        // An up straight after the down is a short hold, which shows the toast. Whatever count
        // remains is kept as the baseline for the cancel check.
        int kept = touch(ACTION_UP, 10, 0);
        assertEquals("Hold to record, release to send, swipe away to cancel", ShadowToast.getTextOfLatestToast());
        assertEquals(kept + 1, touch(ACTION_DOWN, 10, 0));
        // ACTION_CANCEL drops the note started by the previous down, returning to the baseline.
        assertEquals(kept, touch(ACTION_CANCEL, 10, 0));
    }

    @Test
    public void contactUsOpensTheFirstVisibleSortedChannelAndShowsItsName() {
        // Channel 4 is hidden, and only Support (id 5) has a message. The screen is still expected
        // to show Billing (id 12). Gson's lenient parsing accepts the single-quoted JSON.
        new ChannelStore(ctx).saveChannels(Arrays.asList(new Gson().fromJson("[{id:'4',name:'Old',hidden:true,position:1,iconUrl:'',channelType:''},"
                + "{id:'5',name:'Support',position:2,iconUrl:'',channelType:''},{id:'12',name:'Billing',position:3,iconUrl:'',channelType:''}]", Channel[].class)));
        new MessageDb(ctx).saveMessage(new Message.Builder().alias("m").channelId("5").createdMillis(1).build());
        Activity screen = Robolectric.buildActivity(ConversationDetailActivity.class).create().get();
        assertEquals("Billing", ((TextView) screen.findViewById(R.id.hotline_channel_name)).getText().toString());
    }
}
