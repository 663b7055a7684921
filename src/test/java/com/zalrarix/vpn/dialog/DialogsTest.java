package com.zalrarix.vpn.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrarix.vpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void confirmDialogStaysUntilDismissedAndToasts() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        int[] runs = new int[1];
        ConfirmDialog d = DialogsHelper.createConfirmDialog(activity, () -> runs[0]++,
                R.string.dialog_logout_content, R.string.logout, R.string.logout_caps, R.string.cancel);
        d.show();
        assertEquals(activity.getString(R.string.logout), ((TextView) d.findViewById(R.id.dialogtitle)).getText().toString());
        d.positiveBtn.performClick();
        assertEquals(1, runs[0]);
        d.onBackPressed();
        assertTrue(d.isShowing());
        d.dismissBtn.performClick();
        assertFalse(d.isShowing());

        CustomToast.makeCustomToastShort(activity, "saved");
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        CustomToast.makeCustomToastLong(activity, "sent");
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertEquals("sent", ShadowToast.getTextOfLatestToast());
    }
}
