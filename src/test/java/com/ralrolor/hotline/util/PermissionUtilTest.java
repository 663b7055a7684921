/*
 * Checks PermissionUtil against permissions granted on the shadow application and keys written
 * straight into the com.ralrolor.hotline.prefs SharedPreferences that HotlinePrefs reads.
 * checkRequiredPermissions names the missing permissions in its exception. shouldAskAgain limits
 * repeated permission requests by their count and age.
 */
package com.ralrolor.hotline.util;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.ralrolor.hotline.common.HotlinePrefs;
import com.ralrolor.hotline.exception.PermissionNotGrantedException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("com.ralrolor.hotline.prefs", Context.MODE_PRIVATE);

    /**
     * Returns the exception message naming what is missing, or none when no exception is thrown.
     */
    private String missing() {
        try {
            PermissionUtil.checkRequiredPermissions(app);
            return "none";
        } catch (PermissionNotGrantedException e) {
            return e.getMessage();
        }
    }

    @Test
    public void coreAlwaysRequiredMediaOnlyBeforeMarshmallow() {
        assertTrue(missing().contains(INTERNET));
        shadowOf(app).grantPermissions(INTERNET, WAKE_LOCK, ACCESS_NETWORK_STATE, "com.google.android.c2dm.permission.RECEIVE");
        assertEquals("none", missing());
        // SDK_INT is a static field, so its value is saved here and restored in finally to keep
        // other tests at the real level.
        int sdk = Build.VERSION.SDK_INT;
        // LOLLIPOP_MR1 is API 22, before Marshmallow; at that level RECORD_AUDIO and
        // WRITE_EXTERNAL_STORAGE are also checked.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            assertTrue(missing().contains(RECORD_AUDIO));
            // With voice messaging turned off, the message names WRITE_EXTERNAL_STORAGE instead.
            prefs.edit().putBoolean("voice_messaging_enabled", false).commit();
            assertTrue(missing().contains(WRITE_EXTERNAL_STORAGE));
            shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
            assertEquals("none", missing());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /**
     * Stores a last request time that many days back. days is a long, so 4 days is 345600000 ms
     * computed without int overflow.
     */
    private boolean askAgainAfter(long days) {
        prefs.edit().putString("last_permission_request_time", "" + (System.currentTimeMillis() - days * 24 * 3600 * 1000)).commit();
        return PermissionUtil.shouldAskAgain(HotlinePrefs.getInstance(app));
    }

    @Test
    public void askAgainAtMostThreeTimesAndThreeDaysApart() {
        assertTrue(PermissionUtil.shouldAskAgain(HotlinePrefs.getInstance(app)));
        // One day after a request is too soon and four days is enough, but a count of 3 stops
        // further requests even then.
        assertFalse(askAgainAfter(1));
        assertTrue(askAgainAfter(4));
        prefs.edit().putInt("permission_request_count", 3).commit();
        assertFalse(askAgainAfter(4));
    }
}
