/*
 * Runs HomeActivity with the large-land qualifier. That layout adds a side panel (container2) and
 * a 16-row action list (listviewAction), and hides menu3 and the drawer listview. Before each test
 * an OpenVpnService is created and registered as the bindService target for the START_SERVICE
 * intent, so app code that binds to it reaches this instance. The first test checks the panel
 * labels, the settings screen's sensor orientation, and that ConnectNew's stop call leaves the
 * service without management. The second test taps each action row, recreates the activity and
 * logs out.
 */
package com.zalrarix.vpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.freshchat.consumer.sdk.FaqActivity;
import com.zalrarix.vpn.Accounts;
import com.zalrarix.vpn.CustomerConfig;
import com.zalrarix.vpn.R;
import com.zalrarix.vpn.dialog.ConfirmDialog;
import com.zalrarix.vpn.fragments.ConnectNew;
import com.zalrarix.vpn.utils.CacheUtils;

import de.blinkt.openvpn.core.OpenVpnService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large-land")
public class TabletHomeTest {
    private OpenVpnService service;
    private Intent bind;

    @Before
    public void bindableService() {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(OpenVpnService.class);
        bind = new Intent(app, OpenVpnService.class).setAction("com.zalrarix.vpn.START_SERVICE");
        // Robolectric's bindService delivers the binder mapped to this component, which is the one
        // the set-up service returns from onBind.
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), service.onBind(bind));
    }

    private static ListView actions(HomeActivity home) {
        return (ListView) home.findViewById(R.id.listviewAction);
    }

    /** Taps an entry (1 password, 3 subscription, 5 FAQ ... 15 logout; separators between). */
    private static Intent tap(HomeActivity home, int pos) {
        // performItemClick goes through the list's item-click listener. Idling the looper runs any
        // posted work before the started intent, or null, is read.
        actions(home).performItemClick(null, pos, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void panelSettingsScreenAndTheBoundServiceReachingConnect() {
        HomeActivity home = Accounts.home(Accounts.login(1, "1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Active - Global", ((TextView) home.findViewById(R.id.container2)
                .findViewById(R.id.txt_userstatus)).getText().toString());
        // The drawer header is the parent of imageclose, so its labels are checked separately from
        // the side panel's copies.
        View header = (View) home.findViewById(R.id.imageclose).getParent(); // the drawer's
        assertEquals("Active - Global", ((TextView) header.findViewById(R.id.txt_userstatus)).getText().toString());
        assertEquals("alice", ((TextView) header.findViewById(R.id.txt_username)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.listview).getVisibility()); // no Subscription entry
        assertEquals(View.GONE, home.findViewById(R.id.menu3).getVisibility());
        assertEquals(16, actions(home).getAdapter().getCount());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR,
                Robolectric.setupActivity(SettingActivity.class).getRequestedOrientation());

        // The service is given a user name and password, and then ConnectNew's stop call runs.
        // Afterwards the bound service holds no management.
        service.onStartCommand(bind.putExtra(OpenVpnService.EXTRA_USERNAME, "a").putExtra(OpenVpnService.EXTRA_PASSWORD, "x"), 0, 1);
        ConnectNew.getInstance().onStopServiceAndGoBack();
        assertNull(service.getManagement());
    }

    @Test
    public void eachPanelEntryDoesItsPartAndRotationKeepsCountryAndSettings() {
        // The first Accounts.home call is kept only for its effect on shared state. A second
        // HomeActivity is built through a controller, with no intent, so it can be recreated
        // later.
        Accounts.home(Accounts.login(1, "1"));
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = c.get();
        assertEquals(ChangePassword.class.getName(), tap(home, 1).getComponent().getClassName());
        // Position 3 starts nothing at once. It opens the subscription dialog, and that dialog's
        // OK button opens the client site.
        assertNull(tap(home, 3));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_popup_ok).performClick();
        assertEquals("https://client.acme-vpn.example", shadowOf(home).getNextStartedActivity().getDataString());
        assertEquals(FaqActivity.class.getName(), tap(home, 5).getComponent().getClassName());
        assertEquals("com.ralrolor.hotline.activity.ConversationDetailActivity", tap(home, 7).getComponent().getClassName());
        assertEquals(Intent.ACTION_CHOOSER, tap(home, 9).getAction());
        tap(home, 13);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ((Spinner) home.findViewById(R.id.spinner_country)).setSelection(2);
        tap(home, 11);
        tap(home, 11); // at most one settings panel
        assertEquals(1, home.getSupportFragmentManager().getBackStackEntryCount());
        home = c.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((Spinner) home.findViewById(R.id.spinner_country)).getSelectedItemPosition());
        assertTrue(home.ishelpFragmentCreated());
        ViewGroup shown = (ViewGroup) home.findViewById(R.id.container);
        // The settings panel is the last child added to container, so its port list is read from
        // there.
        ListView ports = (ListView) shown.getChildAt(shown.getChildCount() - 1).findViewById(R.id.listview);
        // A row made by getView and clicked directly records port 3, yet the value is saved only
        // once back closes the panel.
        ports.getAdapter().getView(3, null, ports).performClick();
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, CacheUtils.getSelectedPort(home));
        assertFalse(home.ishelpFragmentCreated());

        CustomerConfig config = new CustomerConfig(home);
        config.setAutoLogin(true);
        tap(home, 15);
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).positiveBtn.performClick();
        // Concatenating the three values gives "" only if each one is empty; a null would add the
        // text "null".
        assertEquals("", config.getUserName() + config.getUserPwd() + config.getUserEmail());
        assertFalse(config.getAutoLogin());
        assertEquals(SignUp_Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
