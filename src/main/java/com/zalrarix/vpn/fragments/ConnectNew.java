/*
 * Drives the VPN connect screen. onCreateView puts the sorted countries after a prompt row, so
 * spinner position p maps to countries.get(p - 1). The connect button goes through the VPN
 * permission step to onActivityResult, which saves the choice and starts OpenVpnService with
 * server, protocol, port and credentials. updateState is registered with OpenVPN between onStart
 * and onStop. It moves connection_status, the status image, the text and the button between
 * connecting, connected and disconnected. Both showDisconnectDialog and onStopServiceAndGoBack end
 * in stopVpn.
 */
package com.zalrarix.vpn.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalrarix.vpn.CustomerConfig;
import com.zalrarix.vpn.R;
import com.zalrarix.vpn.base.BaseActivity;
import com.zalrarix.vpn.base.Beans;
import com.zalrarix.vpn.ui.HomeActivity;
import com.zalrarix.vpn.ui.SignUp_Activity;
import com.zalrarix.vpn.utils.CacheUtils;
import com.zalrarix.vpn.utils.CommonUtils;

import de.blinkt.openvpn.core.OpenVPN;
import de.blinkt.openvpn.core.OpenVpnService;
import de.blinkt.openvpn.core.ProfileManager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Connect screen: the countries of the login result, sorted, with the last connected one chosen;
 * the port and protocol from settings. Connecting starts the VPN service and follows its state
 * (1 connecting, 2 connected, 5 disconnected). Phones bind the service here; tablets get it from
 * HomeActivity through passService.
 */
public class ConnectNew extends Fragment implements OpenVPN.StateListener {

    /**
     * The three values this class assigns to connection_status.
     */
    public static final int CONNECTING = 1;
    public static final int CONNECTED = 2;
    public static final int DISCONNECTED = 5;

    /**
     * The same entries, in the same order, as the settings list; the saved port is an index here.
     */
    private static final String[] PORTS = {"UDP 1194", "UDP 4096", "TCP 443", "TCP 1194"};

    /**
     * Set in onCreate to the most recently created fragment and never cleared here, so getInstance
     * returns null until the first onCreate.
     */
    private static ConnectNew instance;

    public int connection_status = DISCONNECTED;

    private OpenVpnService mService;
    private boolean mBound;
    private CustomerConfig mConfig;
    private ArrayList<String> countries = new ArrayList<String>();
    /**
     * A selection requested through passIndex before the spinner could take it. onCreateView
     * applies it after the saved country, so it overrides that choice. A value of -1 means none is
     * pending.
     */
    private int pendingIndex = -1;

    private Spinner spinner_country;
    private ImageView img_status;
    private Button btn_connect;
    private TextView txt_status;

    private final Handler animHandler = new Handler();
    private final int[] connectingImages = {R.drawable.ic_connecting_one,
            R.drawable.ic_connecting_two, R.drawable.ic_connecting_three};
    /**
     * Cycles the three connecting images by reposting itself every 300 ms. The index i survives
     * between runs, so the cycle resumes where it stopped. It stops only through removeCallbacks,
     * as called by showConnecting, showDisconnected, the CONNECTED branch and onStop.
     */
    private final Runnable animRunnable = new Runnable() {
        int i = 0;

        @Override
        public void run() {
            img_status.setImageResource(connectingImages[i]);
            i = (i + 1) % connectingImages.length;
            animHandler.postDelayed(this, 300);
        }
    };

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only the service's LocalBinder yields the service object; any other binder leaves
            // mService unchanged.
            if (service instanceof OpenVpnService.LocalBinder) {
                mService = ((OpenVpnService.LocalBinder) service).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    public static ConnectNew getInstance() {
        return instance;
    }

    public int getStatus() {
        return connection_status;
    }

    public void passService(OpenVpnService service) {
        mService = service;
    }

    public void passIndex(int index) {
        // Selects at once when the spinner exists and the index is below its item count, which
        // includes the prompt row. Otherwise the index is kept for the next onCreateView.
        if (spinner_country != null && index < spinner_country.getCount()) {
            spinner_country.setSelection(index);
        } else {
            pendingIndex = index;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        mConfig = new CustomerConfig(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connect, container, false);
        spinner_country = (Spinner) view.findViewById(R.id.spinner_country);
        img_status = (ImageView) view.findViewById(R.id.img_status);
        btn_connect = (Button) view.findViewById(R.id.btn_connect);
        txt_status = (TextView) view.findViewById(R.id.txt_status);

        // Reads the login result through SignUp_Activity's static instance, so this screen depends
        // on a completed sign-in there.
        Beans.LoginResultBean login = SignUp_Activity.instance.loginResultBean;
        countries.clear();
        if (login.Countries != null) {
            countries.addAll(login.Countries);
        }
        // The backing list itself is sorted, because onActivityResult and the saved-country lookup
        // index countries directly and must match the order the spinner shows after its prompt
        // row.
        Collections.sort(countries);
        ArrayList<String> items = new ArrayList<String>();
        items.add(getString(R.string.select_country));
        items.addAll(countries);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_country.setAdapter(adapter);
        // indexOf returns -1 for a missing saved country, so +1 lands on prompt row 0. A saved
        // country at sorted index 2 selects position 3.
        spinner_country.setSelection(countries.indexOf(mConfig.getLastConnectCountry()) + 1);
        if (pendingIndex >= 0 && pendingIndex < items.size()) {
            spinner_country.setSelection(pendingIndex);
        }
        spinner_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Passes the raw spinner position, prompt row included, to the host activity.
                if (getActivity() instanceof HomeActivity) {
                    ((HomeActivity) getActivity()).setSortedCountryIndex(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btn_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConnectClick();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        OpenVPN.addStateListener(this);
        if (!CommonUtils.isTablet(getActivity())) {
            Intent intent = new Intent(getActivity(), OpenVpnService.class);
            intent.setAction(getActivity().getPackageName() + ".START_SERVICE");
            // mBound records whether bindService succeeded, so onStop unbinds only a connection
            // that was actually bound.
            mBound = getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        OpenVPN.removeStateListener(this);
        animHandler.removeCallbacks(animRunnable);
        if (mBound) {
            getActivity().unbindService(mConnection);
            mBound = false;
        }
    }

    private String selectedPort() {
        int index = CacheUtils.getSelectedPort(getActivity());
        // Falls back to entry 0, "UDP 1194", when the saved index is outside the array.
        return PORTS[index >= 0 && index < PORTS.length ? index : 0];
    }

    private void onConnectClick() {
        // While connecting or connected, the button acts as disconnect and asks first.
        if (connection_status == CONNECTING || connection_status == CONNECTED) {
            showDisconnectDialog();
            return;
        }
        BaseActivity activity = (BaseActivity) getActivity();
        // Position 0 is the prompt row, so no real country is chosen.
        if (spinner_country.getSelectedItemPosition() <= 0) {
            activity.showNoSelectCtryDialog(null);
            return;
        }
        // An IsVPN of 0 blocks connecting, and the upgrade dialog's action resets the screen to
        // disconnected.
        if (SignUp_Activity.instance.loginResultBean.IsVPN == 0) {
            activity.showUpgradeDialog(new Runnable() {
                @Override
                public void run() {
                    showDisconnected();
                }
            });
            return;
        }
        // The system asks the user once to let the app run a VPN.
        Intent prepare = VpnService.prepare(activity);
        if (prepare != null) {
            startActivityForResult(prepare, CustomerConfig.START_VPN_PROFILE);
        } else {
            // A null from prepare means permission is already granted, so the result handler runs
            // directly as if the user had accepted.
            onActivityResult(CustomerConfig.START_VPN_PROFILE, Activity.RESULT_OK, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CustomerConfig.START_VPN_PROFILE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            ((BaseActivity) getActivity()).showConcFailedDialog(null);
            return;
        }
        // Subtracts the prompt row: spinner position 3 maps to countries.get(2).
        String country = countries.get(spinner_country.getSelectedItemPosition() - 1);
        String port = selectedPort();
        mConfig.setLastConnectCountry(country);
        mConfig.setLastConnectProtocol(port);
        // Entries are "PROTOCOL PORT", so "TCP 443" yields "tcp" and 443 for the extras below; a
        // different format would break the index 1 lookup and parseInt.
        String[] protocolAndPort = port.split(" ");

        Intent intent = new Intent(getActivity(), OpenVpnService.class);
        intent.putExtra(OpenVpnService.EXTRA_SERVER, country);
        intent.putExtra(OpenVpnService.EXTRA_PROTOCOL, protocolAndPort[0].toLowerCase());
        intent.putExtra(OpenVpnService.EXTRA_PORT, Integer.parseInt(protocolAndPort[1]));
        intent.putExtra(OpenVpnService.EXTRA_USERNAME, mConfig.getUserName());
        intent.putExtra(OpenVpnService.EXTRA_PASSWORD, mConfig.getUserPwd());
        // Enters connecting before the service starts, so later progress states see CONNECTING and
        // leave the running animation alone.
        showConnecting();
        getActivity().startService(intent);
    }

    @Override
    public void updateState(final String state, String logmessage) {
        // A detached fragment ignores the update. The work is posted to the UI thread because it
        // touches views.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view may already be destroyed by the time the posted work runs.
                if (getView() == null) {
                    return;
                }
                if ("CONNECTED".equals(state)) {
                    animHandler.removeCallbacks(animRunnable);
                    connection_status = CONNECTED;
                    img_status.setImageResource(R.drawable.ic_connected);
                    txt_status.setText(R.string.status_connected);
                    btn_connect.setText(R.string.disconnect);
                } else if ("AUTH_FAILED".equals(state)) {
                    // Read before showDisconnected resets the status. The failure dialog appears
                    // only when an attempt in progress fails.
                    boolean wasConnecting = connection_status == CONNECTING;
                    showDisconnected();
                    if (wasConnecting) {
                        ((BaseActivity) getActivity()).showConcFailedDialog(null);
                    }
                } else if ("NOPROCESS".equals(state) || "EXITING".equals(state)) {
                    showDisconnected();
                } else if (connection_status != CONNECTING) {
                    showConnecting();
                }
            }
        });
    }

    private void showConnecting() {
        connection_status = CONNECTING;
        txt_status.setText(R.string.status_connecting);
        btn_connect.setText(R.string.disconnect);
        animHandler.removeCallbacks(animRunnable);
        animHandler.post(animRunnable);
    }

    private void showDisconnected() {
        animHandler.removeCallbacks(animRunnable);
        connection_status = DISCONNECTED;
        img_status.setImageResource(R.drawable.ic_disconnected);
        txt_status.setText(R.string.status_disconnected);
        btn_connect.setText(R.string.connect);
    }

    /**
     * Asks first; Yes stops the VPN.
     */
    public void showDisconnectDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.dialog_disconnect_content)
                .setNegativeButton(R.string.no, null)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopVpn();
                    }
                })
                .show();
    }

    /**
     * Stops the VPN without asking, as when the user logs out.
     */
    public void onStopServiceAndGoBack() {
        stopVpn();
    }

    private void stopVpn() {
        // Marks the profile disconnected, then stops through the management interface only when a
        // service is held. The screen shows disconnected either way.
        ProfileManager.setConntectedVpnProfileDisconnected(getActivity());
        if (mService != null && mService.getManagement() != null) {
            mService.getManagement().stopVPN();
        }
        showDisconnected();
    }
}
