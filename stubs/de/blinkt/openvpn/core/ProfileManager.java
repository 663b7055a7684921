package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for ics-openvpn's ProfileManager: remembers which profile is connected, so that a
 * restart could bring it back, and forgets it when the app marks it disconnected.
 */
public class ProfileManager {

    private static final String PREFS = "openvpn";
    private static final String LAST_CONNECTED_PROFILE = "lastConnectedProfile";

    static void setConnectedVpnProfile(Context c, String profileName) {
        prefs(c).edit().putString(LAST_CONNECTED_PROFILE, profileName).commit();
    }

    public static void setConntectedVpnProfileDisconnected(Context c) {
        prefs(c).edit().remove(LAST_CONNECTED_PROFILE).commit();
    }

    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
