package com.freshchat.consumer.sdk;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.ralrolor.hotline.activity.ConversationDetailActivity;
import com.ralrolor.hotline.common.HotlinePrefs;
import com.ralrolor.hotline.service.backlog.BacklogTaskFactory;
import com.ralrolor.hotline.service.helper.MessageBus;
import com.ralrolor.hotline.service.message.InitMessage;
import com.ralrolor.hotline.service.message.MessagePriority;
import com.ralrolor.hotline.util.NotificationHelper;
import com.ralrolor.hotline.util.PermissionUtil;
import com.tordemex.konotor.db.Backlog;

import java.util.HashMap;

/**
 * Stand-in for the Freshchat SDK facade. The chat SDK's insides are this project's own chat
 * library (com.ralrolor.hotline, com.tordemex.konotor), so each call hands on to it: the first
 * getInstance checks the library's core permissions and starts it with the app's chat settings
 * (strings chat_app_id, chat_app_key, chat_domain); the push token takes the library's backlog
 * path; a chat push (data key kon_nc) goes to its NotificationHelper; the user is the one the
 * library stored; conversations open its ConversationDetailActivity. The project holds no FAQ
 * screen, so showFAQs opens this facade's FaqActivity with the options.
 */
public class Freshchat {

    private static Freshchat instance;

    private final Context context;

    private Freshchat(Context context) {
        this.context = context;
    }

    /** Starts the library once per application (a process has one). */
    public static synchronized Freshchat getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            PermissionUtil.checkRequiredPermissions(app);
            instance = new Freshchat(app);
            InitMessage init = new InitMessage(setting(app, "chat_app_id"),
                    setting(app, "chat_app_key"), setting(app, "chat_domain"));
            // IMMEDIATE, so nothing posted after it (a push's channel sync) runs before the start
            init.setPriority(MessagePriority.IMMEDIATE);
            MessageBus.post(app, init);
        }
        return instance;
    }

    private static String setting(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    public void setPushRegistrationToken(String token) {
        Backlog backlog = new Backlog(4, token, new HashMap<String, String>());
        BacklogTaskFactory.saveBacklog(context, backlog);
        BacklogTaskFactory.createTask(context, backlog).execute();
    }

    public static boolean isFreshchatNotification(RemoteMessage message) {
        return message != null && message.getData().containsKey("kon_nc");
    }

    public void handleFcmMessage(RemoteMessage message) {
        Intent intent = new Intent();
        intent.putExtras(NotificationHelper.toBundle(message));
        NotificationHelper.handleNotificationIntent(context, intent);
    }

    public FreshchatUser getUser() {
        HotlinePrefs prefs = HotlinePrefs.getInstance(context);
        return new FreshchatUser(prefs.getUserName(), prefs.getEmail());
    }

    public static void showConversations(Context context) {
        Context app = getInstance(context).context;
        Intent intent = new Intent(app, ConversationDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    public static void showFAQs(Context context, FaqOptions options) {
        Context app = getInstance(context).context;
        Intent intent = new Intent(app, FaqActivity.class);
        intent.putExtras(options.toBundle());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }
}
