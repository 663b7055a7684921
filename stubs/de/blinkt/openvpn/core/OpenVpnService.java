package de.blinkt.openvpn.core;

import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the OpenVPN engine's service (ics-openvpn's OpenVpnService). The tunnel is a
 * device-level host that can't be had here: started with a profile (server, protocol, port, user
 * and password) it reports CONNECTING, refuses a profile without credentials (AUTH_FAILED), and
 * reports CONNECTED after the handshake time; stopVPN reports NOPROCESS. It opens no tunnel.
 * Bound with the action "<package>.START_SERVICE" it hands out its LocalBinder.
 */
public class OpenVpnService extends VpnService {

    public static final String EXTRA_SERVER = "de.blinkt.openvpn.SERVER";
    public static final String EXTRA_PROTOCOL = "de.blinkt.openvpn.PROTOCOL";
    public static final String EXTRA_PORT = "de.blinkt.openvpn.PORT";
    public static final String EXTRA_USERNAME = "de.blinkt.openvpn.USERNAME";
    public static final String EXTRA_PASSWORD = "de.blinkt.openvpn.PASSWORD";

    static final long HANDSHAKE_MS = 1500;

    private final IBinder mBinder = new LocalBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OpenVPNManagement mManagement;
    private Runnable mConnected;

    public class LocalBinder extends Binder {
        public OpenVpnService getService() {
            return OpenVpnService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && (getPackageName() + ".START_SERVICE").equals(intent.getAction())) {
            return mBinder;
        }
        return super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        final String server = intent.getStringExtra(EXTRA_SERVER);
        String protocol = intent.getStringExtra(EXTRA_PROTOCOL);
        int port = intent.getIntExtra(EXTRA_PORT, 1194);
        OpenVPN.updateStateString("CONNECTING", server + " " + protocol + " " + port);
        if (TextUtils.isEmpty(intent.getStringExtra(EXTRA_USERNAME))
                || TextUtils.isEmpty(intent.getStringExtra(EXTRA_PASSWORD))) {
            OpenVPN.updateStateString("AUTH_FAILED", "no user name or password in the profile");
            stopSelf();
            return START_NOT_STICKY;
        }
        mManagement = new OpenVPNManagement() {
            @Override
            public boolean stopVPN() {
                mHandler.removeCallbacks(mConnected);
                mManagement = null;
                OpenVPN.updateStateString("NOPROCESS", "stopped");
                stopSelf();
                return true;
            }
        };
        mHandler.removeCallbacks(mConnected);
        mConnected = new Runnable() {
            @Override
            public void run() {
                OpenVPN.updateStateString("CONNECTED", server);
            }
        };
        // CONNECTED comes from this fixed timer whatever the server does; the ics-openvpn service
        // reports it from the running OpenVPN process.
        mHandler.postDelayed(mConnected, HANDSHAKE_MS);
        return START_NOT_STICKY;
    }

    public OpenVPNManagement getManagement() {
        return mManagement;
    }
}
