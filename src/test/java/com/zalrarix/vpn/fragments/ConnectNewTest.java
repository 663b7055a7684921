/*
 * Drives HomeActivity's connect button through ConnectNew and OpenVpnService under Robolectric. A
 * granted VPN permission starts the service with the chosen country, protocol, port and user, the
 * connection completes as main-looper time passes, and a confirmed second click disconnects.
 * Refusals are also covered: no country selected, an upgrade prompt, a denied permission and a
 * failed connection. getStatus reads 1 while connecting, 2 when connected and 5 after a stop or
 * failure, as the assertions show.
 */
package com.zalrarix.vpn.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalrarix.vpn.Accounts;
import com.zalrarix.vpn.CustomerConfig;
import com.zalrarix.vpn.R;
import com.zalrarix.vpn.ui.HomeActivity;
import com.zalrarix.vpn.utils.CacheUtils;

import de.blinkt.openvpn.core.OpenVpnService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ConnectNewTest {

    private Application app;
    private OpenVpnService service;

    /**
     * Before each test, a created OpenVpnService is registered as the bind target. The app's
     * bindService then receives this instance's binder, and the test can feed it the start intent
     * directly.
     */
    @Before
    public void bindableService() {
        app = RuntimeEnvironment.getApplication();
        ServiceController<OpenVpnService> controller = Robolectric.buildService(OpenVpnService.class).create();
        service = controller.get();
        // The bind intent carries the package-prefixed START_SERVICE action and is passed to
        // onBind to get the binder that is registered.
        Intent bind = new Intent(app, OpenVpnService.class).setAction(app.getPackageName() + ".START_SERVICE");
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OpenVpnService.class), service.onBind(bind));
    }

    /**
     * Drains the started-service intents queued so far and returns the first one that carries
     * EXTRA_SERVER, or null. Any intents before it are consumed and no longer visible to later
     * calls.
     */
    private Intent startedVpn() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.hasExtra(OpenVpnService.EXTRA_SERVER)) {
                return intent;
            }
        }
        return null;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The user answers the system's VPN permission request. */
    private static void answerPermission(HomeActivity home, int result) {
        // Completes the oldest pending startActivityForResult by handing its own intent back with
        // the given result code.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, result, null);
    }

    private static int image(HomeActivity home) {
        // Returns the resource id the status image was created from, for comparison with
        // R.drawable ids.
        return shadowOf(((ImageView) home.findViewById(R.id.img_status)).getDrawable()).getCreatedFromResId();
    }

    private static String dialogContent() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogcontent)).getText().toString();
    }

    @Test
    public void connectsToTheLastCountryOnTheSavedPortThenDisconnects() {
        // The last country and port index 2 are saved before login. With these saved values, the
        // start intent below carries Japan, tcp and port 443.
        new CustomerConfig(app).setLastConnectCountry("Japan");
        CacheUtils.setSelectedPort(app, 2);
        HomeActivity home = Accounts.home(Accounts.login(1, "1"));
        Spinner countries = (Spinner) home.findViewById(R.id.spinner_country);
        // The spinner has four entries, with Australia at index 1, and the saved Japan is the
        // selected one.
        assertEquals(4, countries.getCount());
        assertEquals("Australia", countries.getItemAtPosition(1));
        assertEquals("Japan", countries.getSelectedItem());

        home.findViewById(R.id.btn_connect).performClick();
        answerPermission(home, Activity.RESULT_OK);
        ConnectNew connect = ConnectNew.getInstance();
        assertEquals(1, connect.getStatus());
        Intent vpn = startedVpn();
        assertEquals("Japan", vpn.getStringExtra(OpenVpnService.EXTRA_SERVER));
        assertEquals("tcp", vpn.getStringExtra(OpenVpnService.EXTRA_PROTOCOL));
        assertEquals(443, vpn.getIntExtra(OpenVpnService.EXTRA_PORT, 0));
        assertEquals("alice", vpn.getStringExtra(OpenVpnService.EXTRA_USERNAME));

        // Robolectric does not run started services, so the captured intent is passed to
        // onStartCommand by hand.
        service.onStartCommand(vpn, 0, 1);
        // After 400 ms, the status is still 1 and the image is whichever of the three connecting
        // frames the animation has reached.
        idle(400);
        assertEquals(1, connect.getStatus());
        assertTrue(image(home) == R.drawable.ic_connecting_one || image(home) == R.drawable.ic_connecting_two
                || image(home) == R.drawable.ic_connecting_three);
        // After another 1500 ms, the status is 2 and the connected image is shown.
        idle(1500);
        assertEquals(2, connect.getStatus());
        assertEquals(R.drawable.ic_connected, image(home));

        // Clicking while connected asks for confirmation. The positive button stops the
        // connection, and 100 ms later the status is 5, there is no management interface and the
        // disconnected image is shown.
        home.findViewById(R.id.btn_connect).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.dialog_disconnect_content), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(5, connect.getStatus());
        assertNull(service.getManagement());
        assertEquals(R.drawable.ic_disconnected, image(home));
    }

    @Test
    public void noCountryAndNoVpnOnThePlanAreRefused() {
        // After this login no country is selected, so the first click shows the no-selection
        // dialog.
        HomeActivity home = Accounts.home(Accounts.login(0, "1"));
        home.findViewById(R.id.btn_connect).performClick();
        assertEquals(home.getString(R.string.dialog_noselectry_content), dialogContent());

        // passIndex(2) selects Germany. The next click shows the upgrade dialog, the status is 5
        // and no VPN start is queued.
        ConnectNew.getInstance().passIndex(2);
        assertEquals("Germany", ((Spinner) home.findViewById(R.id.spinner_country)).getSelectedItem());
        home.findViewById(R.id.btn_connect).performClick();
        assertEquals(home.getString(R.string.dialog_upgrade_content), dialogContent());
        assertEquals(5, ConnectNew.getInstance().getStatus());
        assertNull(startedVpn());
    }

    @Test
    public void refusedPermissionAndFailedConnectionShowTheFailure() {
        new CustomerConfig(app).setLastConnectCountry("Germany");
        HomeActivity home = Accounts.home(Accounts.login(1, "1"));
        home.findViewById(R.id.btn_connect).performClick();
        // Cancelling the permission request shows the connection-failed dialog and starts nothing.
        answerPermission(home, Activity.RESULT_CANCELED);
        assertEquals(home.getString(R.string.dialog_concfailed_content), dialogContent());
        assertNull(startedVpn());
        // Dismissed so the later dialog check reads the new dialog.
        ShadowDialog.getLatestDialog().dismiss();

        // With an empty saved password, permission is granted and the service is started, yet
        // within 100 ms the failure dialog shows and the status is 5.
        new CustomerConfig(app).setUserPwd("");
        home.findViewById(R.id.btn_connect).performClick();
        answerPermission(home, Activity.RESULT_OK);
        service.onStartCommand(startedVpn(), 0, 1);
        idle(100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(home.getString(R.string.dialog_concfailed_content), dialogContent());
        assertEquals(5, ConnectNew.getInstance().getStatus());
    }
}
