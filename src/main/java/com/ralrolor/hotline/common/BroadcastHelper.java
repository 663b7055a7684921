package com.ralrolor.hotline.common;

import android.content.Context;

/**
 * The same broadcast as BroadcastUtil, under the name the notification side uses.
 */
public class BroadcastHelper {

    public static void sendBroadcast(Context context, String action) {
        BroadcastUtil.sendBroadcast(context, action);
    }
}
