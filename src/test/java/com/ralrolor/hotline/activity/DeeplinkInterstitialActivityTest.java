/*
 * Opens the interstitial screen with a push intent and checks that it finishes at once. It is
 * expected to start a view intent for kon_m_url, or the app's sign-up screen when
 * LAUNCH_APP_ON_CLICK is true.
 */
package com.ralrolor.hotline.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeeplinkInterstitialActivityTest {

    /**
     * setup() runs the lifecycle to resumed, and getNextStartedActivity returns the intent the
     * screen started.
     */
    private static Intent opened(Intent push) {
        Activity activity = Robolectric.buildActivity(DeeplinkInterstitialActivity.class, push).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensTheMessageLinkOrTheAppWhenAsked() {
        Intent link = opened(new Intent().putExtra("kon_m_url", "https://example.com/offer"));
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/offer", link.getDataString());
        // The link is still present here, so the flag takes priority over it.
        Intent app = opened(new Intent().putExtra("kon_m_url", "https://example.com/offer").putExtra("LAUNCH_APP_ON_CLICK", true));
        assertEquals("com.zalrarix.vpn.ui.SignUp_Activity", app.getComponent().getClassName());
    }
}
