package de.blinkt.openvpn.core;

import android.content.Context;

/**
 * Stand-in for ics-openvpn's ProfileManager: the app marks the connected profile disconnected
 * here; the stand-in engine keeps no profiles, so there is nothing to forget.
 */
public class ProfileManager {

    /**
     * Does nothing here; ics-openvpn's version clears the last connected profile kept in the
     * preferences.
     */
    public static void setConntectedVpnProfileDisconnected(Context c) {
    }
}
