/*
 * Exercises BaseActivity's key handling and its upgrade, save-login and logout dialogs,
 * BaseListActivity's broadcasts and wait dialog, and how ComposeDrawable lays out its top and
 * middle bitmaps. One shared counter is bumped by every callback, so each assertion on it shows
 * exactly which clicks and dialog buttons ran a callback.
 */
package com.zalrarix.vpn.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.zalrarix.vpn.R;
import com.zalrarix.vpn.fragments.ConnectNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    @Test
    public void dpadCentreClicksAndTheScreensDialogs() throws Exception {
        BaseActivity act = Robolectric.setupActivity(BaseActivity.class);
        Button button = new Button(act);
        int[] runs = new int[1];
        button.setOnClickListener(v -> runs[0]++);
        act.setContentView(button);
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(button.dispatchKeyEvent(down));
        assertFalse(act.onKey(button, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.changeAction(down, KeyEvent.ACTION_UP)));
        assertFalse(act.onKey(button, KeyEvent.KEYCODE_ENTER, down));
        assertTrue(act.onKey(new ListView(act), KeyEvent.KEYCODE_DPAD_CENTER, down)); // no row selected
        // Across the four key events above, exactly one click reaches the button's listener.
        assertEquals(1, runs[0]);

        act.showUpgradeDialog(() -> runs[0]++);
        // The upgrade dialog hides its positive button, leaving dismiss as its action. That click
        // runs the callback (count 2) and closes the dialog.
        assertEquals(View.GONE, act.mUpgradeDialog.positiveBtn.getVisibility());
        act.mUpgradeDialog.dismissBtn.performClick();
        assertTrue(runs[0] == 2 && !act.mUpgradeDialog.isShowing());
        act.showSaveLoginDialog(() -> runs[0]++);
        // The positive click runs the callback (count 3). A back press is then tried as well, so
        // the check below covers both.
        act.mSaveLoginDialog.positiveBtn.performClick();
        act.mSaveLoginDialog.onBackPressed();
        assertTrue(runs[0] == 3 && act.mSaveLoginDialog.isShowing()); // a confirm dialog stays until dismissed

        // ConnectNew's static instance field is cleared by reflection, so showLogoutDialog runs
        // with no connect screen present. setAccessible lets the write through whatever the
        // field's access modifier is.
        Field connectScreen = ConnectNew.class.getDeclaredField("instance");
        connectScreen.setAccessible(true);
        connectScreen.set(null, null);
        act.showLogoutDialog(() -> { });
        assertTrue(act.mLogoutDialog.isShowing());
    }

    @Test
    public void listScreenBroadcastsAndWaitDialog() {
        ActivityController<BaseListActivity> c = Robolectric.buildActivity(BaseListActivity.class).setup();
        BaseListActivity list = c.get();
        // Each call sends one broadcast, in call order, and the assertion reads them back at
        // indexes 0 to 2.
        list.return2UCApp();
        list.informUcEnterConf();
        list.informUcLeaveConf();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.huawei.ecs|com.huawei.ecs.ENTER_MEETING|com.huawei.ecs.LEAVE_MEETING",
                sent.get(0).getAction() + "|" + sent.get(1).getAction() + "|" + sent.get(2).getAction());

        list.showWaitDialog(true);
        Dialog wait = ShadowDialog.getLatestDialog();
        list.showWaitDialog();
        assertSame(wait, ShadowDialog.getLatestDialog()); // one at a time
        // showWaitDialog(true) gave a cancelable dialog. Destroying the activity through the
        // controller must dismiss it.
        assertTrue(shadowOf(wait).isCancelable());
        c.destroy();
        assertFalse(wait.isShowing());
    }

    @Test
    public void composeDrawableStretchesOrTilesTheMiddle() {
        List<String> drawn = new ArrayList<>();
        // Only the Rect-based drawBitmap is overridden. It records each destination rectangle
        // instead of drawing, and any other draw call reaches the base Canvas.
        Canvas canvas = new Canvas() {
            @Override
            public void drawBitmap(Bitmap b, Rect src, Rect dst, Paint p) {
                drawn.add(dst.toShortString());
            }
        };
        // The drawable is drawn twice over the same bounds, first stretching the middle bitmap and
        // then tiling it.
        for (boolean tile : new boolean[]{false, true}) {
            Drawable d = new ComposeDrawable(RuntimeEnvironment.getApplication().getResources(),
                    R.drawable.ic_check, R.drawable.ic_close, 0, tile);
            // The bounds are 90 by 79. Stretched, the middle is one rectangle from y 32 to 80.
            // Tiled, it repeats at its 48 px width from x 0 and x 48, so the second tile ends at
            // 96.
            d.setBounds(0, 0, 90, 79);
            d.draw(canvas);
        }
        // a 32 px top, a 48 px middle below it to the end
        assertEquals("[[0,0][90,32], [0,32][90,80], [0,0][90,32], [0,32][48,80], [48,32][96,80]]", drawn.toString());
    }
}
