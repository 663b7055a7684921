package com.ralrolor.hotline.common;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Tells the library's screens in this app that its data changed (a local broadcast of the action).
 */
public class BroadcastUtil {

    public static void sendBroadcast(Context context, String action) {
        // Delivered only within this app's process; ConversationDetailActivity redraws on
        // MessagesUpdatedAction.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }
}
