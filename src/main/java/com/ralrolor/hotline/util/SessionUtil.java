package com.ralrolor.hotline.util;

import android.content.Context;

import com.ralrolor.hotline.common.BroadcastUtil;
import com.ralrolor.hotline.common.HotlinePrefs;

public class SessionUtil {

    /** Starts the session of a user about to be created: nothing of an earlier one is kept. */
    public static void prepareSession(Context context) {
        // Must run before the user is created, or data of an earlier session would carry over.
        HotlinePrefs.getInstance(context).clearSessionData();
    }

    /** Tells the library's screens that the user's details changed. */
    public static void notifyUserUpdated(Context context) {
        // This action string must match the one the receivers register for.
        BroadcastUtil.sendBroadcast(context, "com.ralrolor.hotline.actions.UserUpdatedAction");
    }
}
