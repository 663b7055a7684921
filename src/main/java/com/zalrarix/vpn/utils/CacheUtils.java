package com.zalrarix.vpn.utils;

import android.content.Context;

/**
 * Small cached choices kept in preferences: the index of the VPN port chosen in settings.
 */
public class CacheUtils {

    private static final String CACHE_FILE_NAME = "cache_info";
    private static final String SELECTED_PORT = "selected_port";

    public static int getSelectedPort(Context context) {
        // Returns 0 when nothing is saved, so the first port is the default.
        return context.getSharedPreferences(CACHE_FILE_NAME, Context.MODE_PRIVATE).getInt(SELECTED_PORT, 0);
    }

    public static void setSelectedPort(Context context, int port) {
        // commit() writes before returning, so an immediate read sees the new index.
        context.getSharedPreferences(CACHE_FILE_NAME, Context.MODE_PRIVATE).edit().putInt(SELECTED_PORT, port).commit();
    }
}
