/*
 * Checks that TestAct's button toggles its label between run and test and drives the connecting
 * animation on the main looper. The current frame is read as the drawable's source resource id.
 */
package com.zalrarix.vpn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TestActTest {

    /**
     * Robolectric records the resource a drawable was created from, so this returns the R.drawable
     * id that im_test shows.
     */
    private static int frame(TestAct act) {
        return shadowOf(act.im_test.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void buttonStartsAndStopsTheConnectingAnimation() throws Exception {
        TestAct act = Robolectric.setupActivity(TestAct.class);
        Button button = act.btn_test;
        button.performClick();
        assertEquals("run", button.getText().toString());
        Accounts.await(() -> act.handler != null);
        assertEquals(R.drawable.ic_connecting_one, frame(act));
        // After 300 ms of main-looper time, the frame has moved from ic_connecting_one to
        // ic_connecting_two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(R.drawable.ic_connecting_two, frame(act));

        button.performClick();
        assertEquals("test", button.getText().toString());
        // 900 ms after the second click, the image has settled on ic_disconnected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(R.drawable.ic_disconnected, frame(act));
    }
}
