/*
 * Runs HomeActivity under Robolectric with an account from Accounts.login and Accounts.home. It
 * checks what a phone-sized screen shows: the account labels and the eight-entry drawer ending in
 * logout. It checks what the toolbar button and the back key do, and what the subscription,
 * send-log, about and logout entries do. Several tests steer HomeActivity through shared statics
 * rather than the UI: ConnectNew.getInstance().connection_status, SignUp_Activity.instance and its
 * loginResultBean. Any activity that a click starts is read back with getNextStartedActivity.
 */
package com.zalrarix.vpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrarix.vpn.Accounts;
import com.zalrarix.vpn.CustomerConfig;
import com.zalrarix.vpn.R;
import com.zalrarix.vpn.api.AppController;
import com.zalrarix.vpn.dialog.ConfirmDialog;
import com.zalrarix.vpn.fragments.ConnectNew;
import com.zalrarix.vpn.model.NavDrawerItem;

import de.blinkt.openvpn.core.OpenVPN;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** Lets the drawer slide: it moves as the screen is drawn, frame by frame. */
    private static void settle(View root) {
        // The drawer's slide only moves on when the view tree is drawn. Each of the 50 rounds
        // draws the decor view onto a throwaway 1x1 canvas and then advances the main looper 20
        // ms, so 50 x 20 ms = 1 s of simulated time for an open or close to finish.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50; i++) {
            root.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsAccountAndTheToolbarButtonOpensTheDrawer() {
        HomeActivity home = Accounts.home(Accounts.login(1, "1"));
        View root = home.getWindow().getDecorView();
        assertEquals("2027-12-31", text(root, R.id.txt_planname));
        assertEquals("Active - Global", text(root, R.id.txt_userstatus));
        assertEquals("alice", text(root, R.id.txt_username));
        assertEquals("alice@example.com", text(root, R.id.txt_userid));

        // Position 7 is the last of the 8 entries, so logout must stay at the end of the drawer
        // list.
        ListView list = (ListView) home.findViewById(R.id.listview);
        assertEquals(8, list.getAdapter().getCount());
        assertEquals(home.getString(R.string.nav_menu_logout),
                ((NavDrawerItem) list.getAdapter().getItem(7)).getTitle());

        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        ViewGroup toolbar = (ViewGroup) home.findViewById(R.id.toolbar);
        // The toolbar's navigation button has no id, so it is found as an ImageButton child and
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle(root);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, back closes it instead of finishing the activity.
        home.onBackPressed();
        settle(root);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
    }

    @Test
    public void aProcessRecreatedOnHomeSignsInAgain() {
        // The subscription test reads SignUp_Activity.instance after Accounts.home, so the static
        // is normally left set. With it cleared, creating HomeActivity from a bare intent sends
        // the user to SignUp_Activity and finishes Home.
        SignUp_Activity.instance = null;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("login_result_bean", Accounts.login(1, "1"))).create().get();
        assertEquals(SignUp_Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void backWhileConnectedAsksFirst() {
        HomeActivity home = Accounts.home(Accounts.login(1, "1"));
        // Status 2 counts as connected, so back only shows the disconnect question. With status 5
        // the same back press finishes the activity.
        ConnectNew.getInstance().connection_status = 2;
        home.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to disconnect?", shadowOf(ask).getMessage().toString());
        assertFalse(home.isFinishing());

        ConnectNew.getInstance().connection_status = 5;
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void subscriptionDialogOpensTheWebsiteUnlessRenewIsOff() {
        HomeActivity home = Accounts.home(Accounts.login(1, "0"));
        // With the account from Accounts.login(1, "0"), the menu3 click opens no dialog. Setting
        // ShowRenew to "1" on the shared bean makes the same click show it.
        home.findViewById(R.id.menu3).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        SignUp_Activity.instance.loginResultBean.ShowRenew = "1";
        home.findViewById(R.id.menu3).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.txt_msg).contains("manage your subscription"));
        // OK both starts an ACTION_VIEW intent for the client site and dismisses the dialog.
        dialog.findViewById(R.id.btn_popup_ok).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://client.vpnapp.example", web.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sendLogMailsTheVpnLogWithIsoTimes() {
        HomeActivity home = Accounts.home(Accounts.login(1, "1"));
        // A line is logged straight into OpenVPN's log before menu5 is tapped, so the mailed text
        // must contain it.
        OpenVPN.logInfo("tunnel test line");
        home.findViewById(R.id.menu5).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        String log = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(log.startsWith(home.getString(R.string.logtemplate)));
        // (?s) lets . span newlines, so the pattern finds, anywhere in the log, a "yyyy-MM-dd
        // HH:mm:ss" stamp, one space, the logged text and a newline. The log is passed as the
        // failure message, so a mismatch prints the whole text.
        assertTrue(log, log.matches("(?s).*\\n?\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d tunnel test line\\n.*"));
    }

    @Test
    public void aboutDialogLinksOpenTheirPages() {
        HomeActivity home = Accounts.home(Accounts.login(1, "1"));
        home.findViewById(R.id.menu7).performClick();
        ViewGroup about = (ViewGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.custom);
        String[] links = new String[4];
        int n = 0;
        for (String name : Arrays.asList("about_facebook", "about_twitter", "about_gplus", "about_youtube")) {
            // Labels are looked up by resource name at run time. findViewsWithText matches views
            // whose text contains the label, ignoring case, and get(0) fails the test if none
            // matches. Each started intent is read right after its click, so links keeps the order
            // of the four names.
            String label = home.getString(home.getResources().getIdentifier(name, "string", home.getPackageName()));
            ArrayList<View> found = new ArrayList<>();
            about.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
            links[n++] = shadowOf(home).getNextStartedActivity().getDataString();
        }
        assertEquals(Arrays.asList("https://www.facebook.com/examplevpn", "https://twitter.com/examplevpn",
                "https://plus.google.com/+examplevpn", "https://www.youtube.com/c/examplevpn"), Arrays.asList(links));
    }

    @Test
    public void logoutAsksByVpnStatusStopsItAndReturnsToSignIn() {
        HomeActivity home = Accounts.home(Accounts.login(1, "1"));
        CustomerConfig config = new CustomerConfig(home);
        // Auto login is switched on first so that the confirm button can be seen clearing it.
        // Status 2 selects the connected wording of the question.
        config.setAutoLogin(true);
        ConnectNew.getInstance().connection_status = 2;
        home.findViewById(R.id.menu8).performClick();
        ConfirmDialog ask = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.dialog_logout_content_connected),
                text(ask.getWindow().getDecorView(), R.id.dialogcontent));

        ask.positiveBtn.performClick();
        assertEquals(5, ConnectNew.getInstance().getStatus());
        assertFalse(config.getAutoLogin());
        assertTrue(AppController.getStatus("logout"));
        assertEquals(SignUp_Activity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());

        // Once the status is 5, the same entry asks with the plain logout wording, so the message
        // follows the VPN status alone.
        ConnectNew.getInstance().connection_status = 5;
        home.findViewById(R.id.menu8).performClick();
        assertEquals(home.getString(R.string.dialog_logout_content),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialogcontent));
    }
}
