/*
 * Opens ChangePassword from the home screen's first menu item, fills its three fields and submits
 * them, reading the outcome from the latest toast. Server.Login against the account server then
 * shows which password is accepted. The server is started before each test and stopped after it.
 */
package com.zalrarix.vpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zalrarix.vpn.Accounts;
import com.zalrarix.vpn.CustomerConfig;
import com.zalrarix.vpn.R;
import com.zalrarix.vpn.net.Server;
import com.zalrarix.vpn.standin.AccountServer;
import com.zalrarix.vpn.utils.MPNUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = Accounts.start();
        // Set on the MPNUtil singleton before any screen is opened.
        MPNUtil.getInstance().MPNDomain = "localhost:3021";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ChangePassword open() {
        HomeActivity home = Accounts.home(Accounts.login(1, "1"));
        home.findViewById(R.id.menu1).performClick();
        // The menu click only records the ChangePassword intent, so the activity is built here
        // from that intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(ChangePassword.class, intent).setup().get();
    }

    private static String submit(ChangePassword screen, String old, String fresh, String repeat) throws Exception {
        // Reset first, because a toast left from an earlier submit would otherwise end the wait at
        // once.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.et_new_password)).setText(fresh);
        ((EditText) screen.findViewById(R.id.et_repeat_password)).setText(repeat);
        screen.findViewById(R.id.btn_change).performClick();
        Accounts.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static int login(String password) {
        // Returns only the result code, where 1 means accepted and 0 refused in these tests.
        return Server.Login("alice", password, "zalrarix-android", "zx-7c1f0e", "password").result;
    }

    @Test
    public void changedPasswordIsTheOneTheServerAccepts() throws Exception {
        ChangePassword screen = open();
        assertEquals(screen.getString(R.string.password_changed), submit(screen, "wonderland1", "looking2glass", "looking2glass"));
        // The new password is also saved in CustomerConfig, and only the new password logs in.
        assertEquals("looking2glass", new CustomerConfig(screen).getUserPwd());
        assertEquals(1, login("looking2glass"));
        assertEquals(0, login("wonderland1"));
    }

    @Test
    public void fieldsAreCheckedAndServerErrorsShown() throws Exception {
        ChangePassword screen = open();
        // An empty new field and mismatched repeats are refused with local messages. A wrong old
        // password shows the server's error text, Access denied.
        assertEquals(screen.getString(R.string.password_empty_field), submit(screen, "wonderland1", "", "x"));
        assertEquals(screen.getString(R.string.password_mismatch), submit(screen, "wonderland1", "abc12345", "abc12346"));
        assertEquals("Access denied.", submit(screen, "wrong", "abc12345", "abc12345"));
        // After the failed attempts the screen stays open, and the old password still logs in.
        assertFalse(screen.isFinishing());
        assertEquals(1, login("wonderland1"));
    }
}
