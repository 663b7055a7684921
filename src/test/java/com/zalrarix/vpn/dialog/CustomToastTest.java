/*
 * Checks that CustomToast's short and long helpers show toasts with Toast.LENGTH_SHORT and
 * Toast.LENGTH_LONG durations.
 */
package com.zalrarix.vpn.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomToastTest {

    @Test
    public void shortAndLong() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CustomToast.makeCustomToastShort(activity, "saved");
        // getLatestToast returns the toast shown last, so each check directly follows its own
        // call.
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        CustomToast.makeCustomToastLong(activity, "sent");
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
