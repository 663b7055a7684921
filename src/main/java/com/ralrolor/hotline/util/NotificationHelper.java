/*
 * Turns an incoming push intent into a stored message and a system notification.
 * handleNotificationIntent passes category 1 pushes to saveAndNotify, which parses the extras into
 * a Message, drops it if MessageDb already holds the same marketing id or alias, and saves it. If
 * the channel is already in ChannelStore the notification is shown at once; otherwise an immediate
 * SyncMessage is posted and UnfetchedChannelCallback shows it when the sync completes.
 * showNotification posts under an id hashed from the marketing id or channel id, so a later push
 * with the same key replaces the earlier notification. toBundle copies a Firebase RemoteMessage's
 * data map into a Bundle.
 */
package com.ralrolor.hotline.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import com.tordemex.konotor.common.BitmapLoader;
import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.model.Message;
import com.ralrolor.hotline.R;
import com.ralrolor.hotline.activity.ConversationDetailActivity;
import com.ralrolor.hotline.activity.DeeplinkInterstitialActivity;
import com.ralrolor.hotline.common.BroadcastUtil;
import com.ralrolor.hotline.common.HotlinePrefs;
import com.ralrolor.hotline.db.ChannelStore;
import com.ralrolor.hotline.db.MessageDb;
import com.ralrolor.hotline.service.ServiceCallback;
import com.ralrolor.hotline.service.helper.MessageBus;
import com.ralrolor.hotline.service.message.MessagePriority;
import com.ralrolor.hotline.service.message.SyncMessage;
import com.google.firebase.messaging.RemoteMessage;

import java.util.UUID;

public class NotificationHelper {

    private static final String TAG = "com.ralrolor.hotline.util.NotificationHelper";

     /**
      * Package-private so UnfetchedChannelCallback can call it after a channel sync. The
      * notification is always built, but only posted when shouldNotify allows. The channel and
      * message broadcasts, the unread count broadcast and the marketing-shown record run either
      * way, so an open conversation still refreshes when its notification is suppressed. With no
      * marketing id and a blank channel, the id is -1, and shouldNotify returns true for a blank
      * channel, so the notification is posted under -1.
      */
     static void showNotification (Context context, Intent intent, Message message, boolean noSave, HotlinePrefs hotlinePrefs) {
        Notification notification = buildNotification(context, intent, message, hotlinePrefs);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = getNotificationId(message.getChannelId(), message.getMarketingId());
        if (shouldNotify(message, noSave)) {
            notificationManager.notify(id, notification);
        }
        BroadcastUtil.sendBroadcast(context, "com.ralrolor.hotline.actions.ChannelsUpdatedAction");
        BroadcastUtil.sendBroadcast(context, "com.ralrolor.hotline.actions.MessagesUpdatedAction");
        HotlineLogger.info(TAG, "Notified with Id " + id + " for channel id: " + message.getChannelId()
                + ", marketing id: "+ message.getMarketingId());
        CommonUtils.sendUnreadCountBroadcast(context);
        PrefsUtil.onMarketingMessageShown(context, message.getMarketingId());
    }

    /**
     * Derives the id exactly as showNotification does, so callers must pass the same channel id
     * and marketing id that the message carried. An id of -1 means there is no key, and nothing is
     * cancelled.
     */
    public static void cancelNotification(Context context, String channelId, long marketingId) {
       int id = getNotificationId(channelId, marketingId);
       if (id != -1) {
           NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
           notificationManager.cancel(id);
       }
    }

    /**
     * The marketing id is checked only when it is positive, and the alias only when it is
     * non-empty. A match on either means a duplicate. A message with neither key is never treated
     * as a duplicate.
     */
    private static boolean isDuplicateMessage(Message message, MessageDb messageDb) {
        long marketingId = message.getMarketingId();
        HotlineLogger.info(TAG, "Marketing ID for message is " + marketingId);
        if (marketingId > 0) {
            Message dbMsg = messageDb.getMessageByMarketingId(marketingId);
            HotlineLogger.info(TAG, "Marketing ID message match " + marketingId);
            if (dbMsg != null) {
                HotlineLogger.info(TAG, "Ignoring duplicate marketing message on notification helper " + dbMsg);
                return true;
            }
        }
        if (!TextUtils.isEmpty(message.getAlias())) {
            Message dbMsg = messageDb.getMessageByAlias(message.getAlias());
            if (dbMsg != null) {
                HotlineLogger.info(TAG, "Ignoring duplicate message " + dbMsg);
                return true;
            }
        }
        return false;
    }

    /**
     * The order matters: noSave pushes notify even when their channel is open, and a blank channel
     * id always notifies because there is nothing to compare against the active channel.
     */
    private static boolean shouldNotify(Message message, boolean noSave) {
        String channelIdFromPush = message.getChannelId();
        if (noSave) {
            return true;
        }
        if (StringUtil.isBlank(channelIdFromPush)) {
            return true;
        }
        // No notification for the conversation that is currently open
        if (channelIdFromPush.equals(ConversationDetailActivity.getActiveChannelId())) {
            return false;
        }
        return true;
    }

    /**
     * Builds up the notification that will be shown for the incoming message.
     */
    private static Notification buildNotification (Context context,
                                                   Intent intent,
                                                   Message message,
                                                   HotlinePrefs hotlinePrefs
    ) {
        // Title and body come straight from the push extras, not from the parsed Message, which
        // carries its own text field.
        String title = intent.getStringExtra("kon_m_he");
        CharSequence body = intent.getStringExtra("kon_m_bo");

        // A priority from the push payload wins over the one saved in prefs
        String extraPriority = intent.getStringExtra("kon_notif_priority");
        int notifPriority = NotificationCompat.PRIORITY_DEFAULT;
        try {
          // A payload value that is not an integer makes Integer.valueOf throw. The exception is
          // logged and the priority stays PRIORITY_DEFAULT. For example, "1" gives 1, while "high"
          // gives the default.
          notifPriority = extraPriority == null ? hotlinePrefs.getNotificationPriority() : Integer.valueOf(extraPriority);
        } catch (Exception e) {
          CommonUtils.logException(e);
        }

        int icon = hotlinePrefs.getNotificationSmallIcon();
        // Zero means no small icon is set in prefs, so the app icon is used instead.
        int smallIcon = icon != 0 ? icon : AppInfoUtil.getAppIconId(context);

        Bitmap largeIcon = null;
        int largeIconId = hotlinePrefs.getNotificationLargeIcon();
        if (largeIconId != 0) {
            int largeIconSize = context.getResources().getDimensionPixelSize(R.dimen.hotline_notification_large_icon_size);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), largeIconId);
            // The large icon is scaled to a square whose side is the dimension resource, without
            // filtering.
            largeIcon = Bitmap.createScaledBitmap(bitmap, largeIconSize, largeIconSize, false);
        }


        int messageType = message.getMessageType();
        // Type 4 bodies arrive as HTML
        if (body != null && messageType == 4) {
            Spanned spanned = Html.fromHtml(body.toString());
            // Html.fromHtml turns the tags into styled text. The resulting spans are what the
            // content text, the ticker and the big-text style show.
            body = spanned.subSequence(0, spanned.length());
            HotlineLogger.info(TAG, "Sub seq on notif " + body);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(smallIcon)
                .setLargeIcon(largeIcon)
                .setContentTitle(title)
                .setContentText(body)
                .setTicker(body)
                .setPriority(notifPriority)
                .setAutoCancel(true);

        long notificationTime = System.currentTimeMillis();

        // For campaign push, use the message's created time
        if (message.getMarketingId() > 0) {
            // A positive marketing id makes the timestamp the message's creation time rather than
            // the moment the push is handled.
            notificationTime = message.getCreatedMillis();
        }

        notificationBuilder.setWhen(notificationTime);


        int color = context.getResources().getColor(R.color.hotline_notification_accent_color);
        // A color value of 0 leaves the builder's default accent untouched.
        if (color != 0) {
            notificationBuilder.setColor(color);
        }

        // Types 1 and 4 expand as text, types 3 and 5 show the message picture
        NotificationCompat.Style style = null;
        if (messageType == 1 || messageType == 4) {
            style = new NotificationCompat.BigTextStyle()
                    .bigText(body);
            notificationBuilder.setStyle(style);
        } else if (messageType == 3 ||
                messageType == 5) {
            // The picture is fetched during the build and returned as a Bitmap before the
            // big-picture style is created, with the body as its summary. Other message types get
            // no style.
            Bitmap bitmap = BitmapLoader.downloadBitmap(context, message.getPicUrl(), UUID.randomUUID().toString());
            style = new NotificationCompat.BigPictureStyle()
                    .bigPicture(bitmap)
                    .setSummaryText(body);
            notificationBuilder.setStyle(style);
        }

        // Pending intent fired when the user taps the notification
        PendingIntent contentIntent = PendingIntent.getActivity(
                context,
                getNotificationId(message.getChannelId(), message.getMarketingId()),
                createClickIntent(context, intent, message, hotlinePrefs),
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


        HotlineLogger.info(TAG, "Constructing pending intent " + contentIntent);
        // The notification id is also the request code of the pending intent. FLAG_UPDATE_CURRENT
        // therefore replaces the extras of an earlier pending intent for the same channel or
        // campaign, and FLAG_ONE_SHOT lets it fire only once.
        notificationBuilder.setContentIntent(contentIntent);

        Notification notification = notificationBuilder.build();

        if (hotlinePrefs.isNotificationSoundEnabled()) {
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The sound is set on the built Notification, using the system default notification
            // tone, only when prefs enable it.
            notification.sound = notificationSound;
        }
        return notification;
    }

    /**
     * Starts from an interstitial intent that carries every original push extra. It is kept when
     * deeplinks are enabled and the message has an action URL. Otherwise a noSave push keeps it
     * and adds LAUNCH_APP_ON_CLICK. Any other push replaces it with a ConversationDetailActivity
     * intent that carries only the channel extras, plus UNFETCHED_CHANNEL when the channel is not
     * stored yet. The marketing extras and LAUNCHED_FROM_NOTIFICATION are added to whichever
     * intent results.
     */
    private static Intent createClickIntent(Context cxt, Intent originalIntent, Message message, HotlinePrefs prefs) {
        //This is needed to resolve deeplinks
        String deeplink = message.getMessageActionUrl();
        Intent intent = new Intent(cxt,DeeplinkInterstitialActivity.class);
        intent.putExtras(originalIntent.getExtras());

        if (!prefs.isDeeplinkEnabled() || StringUtil.isBlank(deeplink)) {
            // The Boolean string constructor yields true only for "true" in any letter case. A
            // missing extra or any other value gives false.
            boolean noSave = new Boolean(originalIntent.getStringExtra("konotor_no_save"));
            if (noSave) {
                if (intent != null) {
                    intent.putExtra("LAUNCH_APP_ON_CLICK", true);
                }
            } else {
                intent = new Intent(cxt, ConversationDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("CHANNEL_ID", message.getChannelId());
                if (!isChannelFetched(cxt, message.getChannelId())) {
                    intent.putExtra("UNFETCHED_CHANNEL", true);
                }
            }
        }

        long marketingId = message.getMarketingId();
        if (marketingId > 0) {
            intent.putExtra("kon_clicked", true);
            intent.putExtra("konotor_marketing_id", marketingId);
        }

        intent.putExtra("LAUNCHED_FROM_NOTIFICATION", true);
        return intent;
    }

    /**
     * Entry point for push intents. A null intent is ignored. Any category other than 1, including
     * a missing one, is only logged.
     */
    public static void handleNotificationIntent(Context cxt, Intent intent) {
        if(intent != null) {
            int notifCategory = IntentExtras.getIntExtra(intent, "kon_nc");
            if(notifCategory == 1) {
                saveAndNotify(cxt, intent);
            } else {
                HotlineLogger.info("HOTLINE", "Unknown notification category " + notifCategory);
            }
        }
    }

    /**
     * Returns the unique id for the incoming message. For marketing
     * messages this is derived from the marketingId. For other messages
     * it is derived from the channel.
     */
    private static int getNotificationId(String channelId, long marketingId) {
        String incomingId = channelId;
        if (marketingId > 0) {
            // Replacing notification id with marketing id.
            incomingId = Long.toString(marketingId);
        } else if (StringUtil.isBlank(incomingId)) {
            return -1;
        }
        return CommonUtils.stringHash(incomingId);
    }

    private static void saveAndNotify(Context cxt, Intent intent) {
        HotlinePrefs hotlinePrefs = HotlinePrefs.getInstance(cxt);
        MessageDb messageDb = new MessageDb(cxt);
        Message message = parseMessage(intent);
        if(message != null) {
            // Checking message was already saved before
            if(isDuplicateMessage(message, messageDb)) {
                return;
            }

            // Saving message that arrived
            HotlineLogger.info(TAG, "Saving message from notification >>> " + message);
            // The message is saved before the noSave check. A noSave push is then deleted again by
            // alias, so it leaves no stored message but still notifies.
            messageDb.saveMessage(message);
            boolean noSave = new Boolean(intent.getStringExtra("konotor_no_save"));
            if(noSave) {
                messageDb.deleteMessage(message.getAlias());
            }

            // Showing standard notification if channel is fetched locally
            if (isChannelFetched(cxt, message.getChannelId())) {
                showNotification(cxt, intent, message, noSave, hotlinePrefs);
            } else {
                //If channel is not fetched, sync channels, then show the notification.
                Log.i(TAG, "Received message from a new unfetched channel");
                // The sync is posted with IMMEDIATE priority, and the callback keeps the intent,
                // the message and the prefs, so the notification can be built after the channel
                // arrives.
                SyncMessage msg = new SyncMessage();
                msg.setPriority(MessagePriority.IMMEDIATE);
                ServiceCallback callback  = new UnfetchedChannelCallback(cxt, intent, message, noSave, hotlinePrefs);
                MessageBus.postWithCallback(cxt, msg, callback);
            }
        }

    }

    /**
     * Firebase is optional, so its availability is checked at runtime.
     * A RemoteMessage is converted to a Bundle; anything else yields an empty Bundle.
     */
    public static Bundle toBundle(@NonNull Object message) {
        // An empty data map, or any object that is not a RemoteMessage, returns an empty Bundle.
        // Otherwise each data entry is copied as a string extra under its own key.
        Bundle bundle = new Bundle();
        if (isFirebaseAvailable()  && message instanceof  RemoteMessage) {
                RemoteMessage remoteMessage = (RemoteMessage) message;
                if (remoteMessage != null && remoteMessage.getData() != null) {
                    if (remoteMessage.getData().size() == 0) {
                        return bundle;
                    }

                    for (String key : remoteMessage.getData().keySet()) {
                        bundle.putString(key, remoteMessage.getData().get(key));
                    }
                }
        }
        return bundle;
    }

    private static boolean isFirebaseAvailable() {
        try {
            // Class.forName throws ClassNotFoundException when Firebase messaging is not on the
            // classpath, which gives false.
            return Class.forName("com.google.firebase.messaging.RemoteMessage") != null;
        } catch (ClassNotFoundException ex) {
            return false;
        }
    }

    /**
     * Builds a Message from the push extras. String fields stay null when absent. Numeric fields
     * are read through IntentExtras. The upload state is fixed at 1.
     */
    private static Message parseMessage(Intent intent) {
        String messageAlias = intent.getStringExtra("kon_m");
        String channelId = intent.getStringExtra("kon_c_ch_id");
        long marketingId = IntentExtras.getLongExtra(intent, "kon_message_marketingid");
        long articleId = IntentExtras.getLongExtra(intent, "kon_art_id");
        long hostConversationId = IntentExtras.getLongExtra(intent, "kon_conv_id");

        String messageUserAlias = intent.getStringExtra("kon_message_userid");

        String text = intent.getStringExtra("kon_m_text");
        long createdMillis = IntentExtras.getLongExtra(intent, "kon_created_mill");
        int messageType = IntentExtras.getIntExtra(intent, "kon_message_type");
        int messageUserType = IntentExtras.getIntExtra(intent, "kon_m_utype");

        String binaryUrl = intent.getStringExtra("kon_m_bin_url");
        int durationInSecs = IntentExtras.getIntExtra(intent, "kon_m_duration");

        String picUrl = intent.getStringExtra("kon_m_p_url");
        String picThumbUrl = intent.getStringExtra("kon_m_pt_url");
        int picHeight = 0;
        int picWidth = 0;
        // Picture and thumbnail sizes are read only when their URL is present; otherwise they stay
        // 0.
        if (picUrl != null) {
            picHeight = IntentExtras.getIntExtra(intent, "kon_m_p_height");
            picWidth = IntentExtras.getIntExtra(intent, "kon_m_p_width");
        }
        int picThumbHeight = 0;
        int picThumbWidth = 0;
        if (picThumbUrl != null) {
            picThumbHeight = IntentExtras.getIntExtra(intent, "kon_m_pt_height");
            picThumbWidth = IntentExtras.getIntExtra(intent, "kon_m_pt_width");
        }

        String actionUrl = intent.getStringExtra("kon_m_url");
        String actionLabel = intent.getStringExtra("kon_m_label");

        return new Message.Builder()
                .alias(messageAlias)
                .articleId(articleId)
                .channelId(channelId)
                .hostConversationId(hostConversationId)
                .messageType(messageType)
                .messageUserAlias(messageUserAlias)
                .messageUserType(messageUserType)
                .createdMillis(createdMillis)
                .text(text)
                .uploadState(1)
                .marketingId(marketingId)
                .binaryUrl(binaryUrl)
                .durationInSecs(durationInSecs)
                .picUrl(picUrl)
                .picHeight(picHeight)
                .picWidth(picWidth)
                .picThumbUrl(picThumbUrl)
                .picThumbHeight(picThumbHeight)
                .picThumbWidth(picThumbWidth)
                .messageActionUrl(actionUrl)
                .messageActionLabel(actionLabel)
                .build();
    }

    /**
     * Returns false for a null context or a blank id without touching the store. Otherwise the
     * channel counts as fetched when ChannelStore has a row for it.
     */
    private static boolean isChannelFetched(Context context, String channelId) {
        if ( context == null) {
            return false;
        }
        if(StringUtil.isBlank(channelId)){
            return false;
        }
        ChannelStore channelStore = new ChannelStore(context);
        if (channelStore.getChannelById(channelId) != null) {
            return true;
        }
        return false;
    }
}
