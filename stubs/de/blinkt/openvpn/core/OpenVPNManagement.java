package de.blinkt.openvpn.core;

/**
 * Stand-in for ics-openvpn's management interface of a running VPN: what the app calls to stop it.
 */
public interface OpenVPNManagement {
    /**
     * Only stopVPN is declared here; ics-openvpn's interface also has pause, resume and reconnect
     * calls.
     */
    boolean stopVPN();
}
