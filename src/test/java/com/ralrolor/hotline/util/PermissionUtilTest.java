package com.ralrolor.hotline.util;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WAKE_LOCK;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;

import com.ralrolor.hotline.common.HotlinePrefs;
import com.ralrolor.hotline.exception.PermissionNotGrantedException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionUtilTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("com.ralrolor.hotline.prefs", 0);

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
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            assertTrue(missing().contains(RECORD_AUDIO));
            prefs.edit().putBoolean("voice_messaging_enabled", false).commit();
            assertTrue(missing().contains(WRITE_EXTERNAL_STORAGE));
            shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
            assertEquals("none", missing());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void cameraNeededOnlyWhenDeclaredAndMissingOnesFiltered() {
        assertFalse(PermissionUtil.isCameraDeclared(app));
        assertTrue(PermissionUtil.hasCameraPermission(app));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = new String[] { CAMERA };
        assertFalse(PermissionUtil.hasCameraPermission(app));
        shadowOf(app).grantPermissions(CAMERA);
        assertTrue(PermissionUtil.hasCameraPermission(app));
        assertArrayEquals(new String[] { RECORD_AUDIO }, PermissionUtil.filterMissingPermissions(app, new String[] { CAMERA, RECORD_AUDIO }));
    }

    @Test
    public void askAgainAtMostThreeTimesAndThreeDaysApart() {
        HotlinePrefs hotlinePrefs = HotlinePrefs.getInstance(app);
        assertTrue(PermissionUtil.shouldAskAgain(hotlinePrefs));
        prefs.edit().putString("last_permission_request_time", String.valueOf(System.currentTimeMillis() - DAY)).commit();
        assertFalse(PermissionUtil.shouldAskAgain(hotlinePrefs));
        prefs.edit().putString("last_permission_request_time", String.valueOf(System.currentTimeMillis() - 4 * DAY)).commit();
        assertTrue(PermissionUtil.shouldAskAgain(hotlinePrefs));
        prefs.edit().putInt("permission_request_count", 3).commit();
        assertFalse(PermissionUtil.shouldAskAgain(hotlinePrefs));
    }
}
