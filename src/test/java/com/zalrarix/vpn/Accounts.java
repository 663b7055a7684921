package com.zalrarix.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zalrarix.vpn.api.AppController;
import com.zalrarix.vpn.standin.AccountServer;
import com.zalrarix.vpn.ui.HomeActivity;
import com.zalrarix.vpn.ui.SignUp_Activity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.BindException;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

/** Test helper: the account server stand-in on the app's port, a signed-in home, waiting on background work. */
public class Accounts {

    /** A login result as the account API gives it, for a plan with or without the VPN and renewal. */
    public static String login(int isVpn, String showRenew) {
        // ShowRenew goes in as a JSON string and IsVPN as a bare number, matching how each is
        // read.
        return "{\"PlanName\":\"Global\",\"Expiration\":\"2027-12-31\",\"UserStatus\":\"Active\",\"ShowRenew\":\""
                + showRenew + "\",\"Email\":\"alice@example.com\",\"IsVPN\":" + isVpn
                + ",\"Countries\":[\"Japan\",\"Germany\",\"Australia\"]}";
    }

    /** The manifest's core permissions, granted as installing does (the chat library checks them on start). */
    public static void installed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET",
                "android.permission.WAKE_LOCK", "android.permission.ACCESS_NETWORK_STATE", "com.google.android.c2dm.permission.RECEIVE");
    }

    /** Signed in as alice: the sign-in screen ran, then home opened with the login result. */
    public static HomeActivity home(String loginJson) {
        // Permissions come first, before any activity or library start checks them.
        installed();
        CustomerConfig config = new CustomerConfig(AppController.getInstance());
        config.setUserName("alice");
        config.setUserPwd("wonderland1");
        config.setUserEmail("alice@example.com");
        // The sign-in screen must be set up first: its static instance is the context the home
        // intent is built from.
        Robolectric.setupActivity(SignUp_Activity.class);
        Intent intent = new Intent(SignUp_Activity.instance, HomeActivity.class);
        intent.putExtra("login_result_bean", loginJson);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    public static AccountServer start() throws Exception {
        // The port is fixed because the app's settings point there; bound() waits out a port that
        // is still held.
        return bound(() -> new AccountServer().start(3021, "stubs/accounts.json"));
    }

    /** The servers' ports are the app's settings; another run on this machine may hold one a while. */
    public static <T> T bound(Callable<T> start) throws Exception {
        for (int tries = 0; ; tries++) {
            try {
                return start.call();
            } catch (BindException e) {
                // At 300 retries 200 ms apart, about 60 s, the BindException is passed on.
                if (tries == 300) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    /** Runs the main looper until cond holds (background tasks post their results there). */
    public static void await(BooleanSupplier cond) throws InterruptedException {
        // After a 20 s deadline the wait fails with an AssertionError instead of hanging.
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives background threads time to post before the next idle.
            Thread.sleep(20);
        }
    }
}
