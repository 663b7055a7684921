package com.zalrarix.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalrarix.vpn.standin.AccountServer;

import java.util.function.BooleanSupplier;

/** Test helper: the account server stand-in on the app's port, and waiting on background work. */
public class Accounts {

    public static AccountServer start() throws Exception {
        return new AccountServer().start(3021, "stubs/accounts.json", "target/account-server.jks", "changeit");
    }

    /** Runs the main looper until cond holds (background tasks post their results there). */
    public static void await(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
