/*
 * Shows one channel's stored messages and lets the user send a text or record a voice note.
 * onCreate looks up the channel once through ChannelLoader and wires the send and record buttons.
 * Between onResume and onPause the activity publishes its channel as the static active one,
 * listens for the messages-updated local broadcast, and passes the newest message's time to
 * PrefsUtil as read. Sending posts a SendMessage on MessageBus and redraws the list when the
 * callback completes.
 */
package com.ralrolor.hotline.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordemex.konotor.model.Message;
import com.ralrolor.hotline.R;
import com.ralrolor.hotline.beans.Channel;
import com.ralrolor.hotline.common.HotlinePrefs;
import com.ralrolor.hotline.db.MessageDb;
import com.ralrolor.hotline.listener.RecordTouchListener;
import com.ralrolor.hotline.loader.ChannelLoader;
import com.ralrolor.hotline.service.ServiceCallback;
import com.ralrolor.hotline.service.helper.MessageBus;
import com.ralrolor.hotline.service.message.ResultMessage;
import com.ralrolor.hotline.service.message.SendMessage;
import com.ralrolor.hotline.util.NotificationHelper;
import com.ralrolor.hotline.util.PermissionUtil;
import com.ralrolor.hotline.util.PrefsUtil;
import com.ralrolor.hotline.util.VoiceRecorder;

/**
 * The conversation of one channel (the one given as CHANNEL_ID, else the first of the sorted
 * visible ones) under its name: its messages, a box to send a text and a button to hold for a
 * voice note.
 */
public class ConversationDetailActivity extends Activity {

    /**
     * Static, so getActiveChannelId can answer without a reference to the activity; onResume sets
     * it and onPause clears it.
     */
    private static String activeChannelId;

    /**
     * Starts as the CHANNEL_ID extra and is replaced by the loaded channel's id, so it can stay
     * null when no channel is found.
     */
    private String channelId;
    /**
     * Stays null when no channel loads, which leaves the name label empty and gives SendMessage a
     * null channel name.
     */
    private String channelName;
    private ArrayAdapter<String> messages;
    private EditText messageInput;

    /**
     * Registered only while resumed; updates that arrive while paused are picked up by the
     * showMessages call in onResume instead.
     */
    private final BroadcastReceiver messagesUpdated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showMessages();
        }
    };

    /**
     * The channel of the conversation on screen, null when none is open.
     */
    public static String getActiveChannelId() {
        return activeChannelId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotline_activity_conversation_detail);
        setTitle(R.string.hotline_conversation_title);

        channelId = getIntent().getStringExtra("CHANNEL_ID");
        // loadInBackground is called directly, so the lookup runs on the main thread and onCreate
        // waits for it.
        Channel channel = (Channel) new ChannelLoader(this, channelId).loadInBackground();
        if (channel != null) {
            channelId = channel.getId();
            channelName = channel.getName();
        }
        ((TextView) findViewById(R.id.hotline_channel_name)).setText(channelName);

        // The adapter holds only each message's text; showMessages rebuilds it from scratch each
        // time.
        messages = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.hotline_messages)).setAdapter(messages);
        messageInput = (EditText) findViewById(R.id.hotline_message_input);
        findViewById(R.id.hotline_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        // Subclassed so every touch checks the microphone permission before the recorder's own
        // handling runs.
        findViewById(R.id.hotline_record).setOnTouchListener(new RecordTouchListener(this, new VoiceRecorder(this)) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Without the microphone a press records nothing: it asks for it, as often as the rule allows
                String[] missing = PermissionUtil.filterMissingPermissions(context, new String[] { Manifest.permission.RECORD_AUDIO });
                // With the permission granted, the touch goes to the recorder's normal handling.
                if (missing.length == 0) {
                    return super.onTouch(v, event);
                }
                HotlinePrefs prefs = HotlinePrefs.getInstance(context);
                // The request is made only on ACTION_DOWN, so one press (down, moves, up) asks at
                // most once, and only when shouldAskAgain allows it from the stored count and
                // time.
                if (event.getAction() == MotionEvent.ACTION_DOWN && PermissionUtil.shouldAskAgain(prefs)) {
                    // The count goes up before the request, so the next check already sees this
                    // attempt.
                    prefs.updatePermissionRequested();
                    // No result handler is defined in this class, so after a grant the user
                    // records with the next press.
                    requestPermissions(missing, 0);
                }
                // The event is consumed while the permission is missing, so the press goes no
                // further.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the refresh, so code that checks the active channel sees this one while it is
        // on screen.
        activeChannelId = channelId;
        NotificationHelper.cancelNotification(this, channelId, 0);
        LocalBroadcastManager.getInstance(this).registerReceiver(messagesUpdated,
                new IntentFilter("com.ralrolor.hotline.actions.MessagesUpdatedAction"));
        showMessages();
        // getLatestMessage returns the newest row by created_millis; with no messages, or a null
        // channelId, it returns null and nothing is marked read.
        Message latest = new MessageDb(this).getLatestMessage(channelId);
        if (latest != null) {
            PrefsUtil.onConversationRead(this, channelId, latest.getCreatedMillis());
        }
    }

    @Override
    protected void onPause() {
        // Cleared before the receiver goes, so null means no conversation is in front.
        activeChannelId = null;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messagesUpdated);
        super.onPause();
    }

    private void showMessages() {
        // The list is emptied first, so a redraw never duplicates rows; a null channelId leaves it
        // empty.
        messages.clear();
        if (channelId != null) {
            for (Message message : new MessageDb(this).getMessages(channelId)) {
                // A picture or voice message may come without text
                messages.add(message.getText() != null ? message.getText() : "");
            }
        }
    }

    private void sendMessage() {
        // Trimmed, so input of only spaces becomes "" and nothing is sent or cleared.
        String text = messageInput.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        // The box is cleared at once, not when the send completes.
        messageInput.setText("");
        // SendMessage takes the channel's name, not its id.
        MessageBus.postWithCallback(this, new SendMessage(channelName, text), new ServiceCallback() {
            @Override
            public void onComplete(ResultMessage result) {
                // The callback may arrive off the UI thread, and the adapter must be changed on
                // it, so the redraw is posted there; it runs whatever the result is.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMessages();
                    }
                });
            }
        });
    }
}
