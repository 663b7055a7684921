package com.ralrolor.hotline.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.google.gson.JsonObject;
import com.ralrolor.hotline.common.HotlinePrefs;
import com.ralrolor.hotline.db.BacklogDb;
import com.ralrolor.hotline.service.backlog.BacklogTaskFactory;
import com.tordemex.konotor.common.GsonHelper;
import com.tordemex.konotor.db.Backlog;
import com.tordemex.konotor.db.BacklogTask;
import com.tordemex.konotor.db.ServiceCall;
import com.tordemex.konotor.model.MarketingMessageStatus;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class PrefsUtil {
    /**
     * The status code sent in MarketingMessageStatus for a shown message.
     */
    private static final int MARKETING_STATUS_SHOWN = 1;

    /** Stores a request to be replayed later (the backlog). */
    public static void savePendingRequest(Context context, BacklogTask task) {
        BacklogTaskFactory.saveBacklog(context, task);
    }

    /** Stores a service call to be replayed later (the backlog). */
    public static void enqueueServiceCall(Context context, ServiceCall call) {
        BacklogTaskFactory.saveBacklog(context, call);
    }

    /** Drops a replayed backlog record. */
    public static void removeBacklogId(Context context, String backlogId) {
        new BacklogDb(context).deleteBacklog(backlogId);
    }

    /** Forgets all that HotlinePrefs stored (app, user, session, fetch times), as for a new app. */
    public static void clearPrefs(Context context, HotlinePrefs prefs) {
        // commit writes synchronously, so the clear is on disk before this returns.
        context.getSharedPreferences("com.ralrolor.hotline.prefs", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** Makes the next SyncMessage fetch the channels again. */
    public static void clearChannelCache(Context context) {
        HotlinePrefs.getInstance(context).setLastSyncTime("");
    }

    /** SHA-256 of the text, in hex. */
    public static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // UTF-8 fixes which bytes are hashed, so the digest is the same on every device.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
                // Two hex digits per byte, so 32 digest bytes give 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // If the digest fails, a decimal String.hashCode is returned instead, not hex.
            return String.valueOf(text.hashCode());
        }
    }

    /** True when shared external storage is mounted and the app may write to it. */
    public static boolean isExternalStorageWritable(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reports a marketing message as shown: stored as a marketing-status backlog (type 6) and
     * sent at once; the backlog goes when the server has it. A message without a marketing id
     * (0) is not a marketing message and reports nothing.
     */
    public static void onMarketingMessageShown(Context context, long marketingId) {
        // Negative ids are ignored as well.
        if (marketingId <= 0) {
            return;
        }
        Map<String, String> meta = new HashMap<String, String>();
        meta.put("kon_marketing_metrics", new GsonHelper().toJson(new MarketingMessageStatus(marketingId, MARKETING_STATUS_SHOWN)));
        // The key is per message, e.g. marketing_42 for id 42.
        Backlog backlog = new Backlog(6, "marketing_" + marketingId, meta);
        // Saved before sending, so the report survives a failed or interrupted send.
        BacklogTaskFactory.saveBacklog(context, backlog);
        BacklogTaskFactory.createTask(context, backlog).execute();
    }

    /**
     * Reports a channel as read up to the given message time: stored as a read-status backlog
     * (type 7, one per channel, so a newer report replaces a pending one) holding the ReadStatusMessage
     * JSON, and sent at once.
     */
    public static void onConversationRead(Context context, String channelId, long readUpToMillis) {
        JsonObject status = new JsonObject();
        // These keys match ReadStatusMessage's fields, so the stored JSON reads back into it.
        status.addProperty("channelId", channelId);
        status.addProperty("readUpToMillis", readUpToMillis);
        Map<String, String> meta = new HashMap<String, String>();
        meta.put("conv_read_status", status.toString());
        // The key is per channel, e.g. read_status_c1 for channel c1.
        Backlog backlog = new Backlog(7, "read_status_" + channelId, meta);
        BacklogTaskFactory.saveBacklog(context, backlog);
        BacklogTaskFactory.createTask(context, backlog).execute();
    }
}
