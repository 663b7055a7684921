package com.zalrarix.vpn.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrarix.vpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    private static String content(Dialog d) {
        return ((TextView) d.findViewById(R.id.dialogcontent)).getText().toString();
    }

    @Test
    public void dpadCentreClicksAndTheScreensDialogs() {
        BaseActivity act = Robolectric.setupActivity(BaseActivity.class);
        Button button = new Button(act);
        int[] runs = new int[1];
        button.setOnClickListener(v -> runs[0]++);
        act.setContentView(button);
        assertTrue(button.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));
        assertFalse(act.onKey(button, KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER)));
        assertFalse(act.onKey(button, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        assertEquals(1, runs[0]);

        act.showNoSpinnerUpdate(null);
        assertEquals(act.getString(R.string.countryupdate), content(ShadowDialog.getLatestDialog()));
        act.showNoSelectContry(null);
        assertEquals(act.getString(R.string.selectcountry), content(ShadowDialog.getLatestDialog()));
        act.showUpgradeDialog(() -> runs[0]++);
        assertEquals(View.GONE, act.mUpgradeDialog.positiveBtn.getVisibility());
        act.mUpgradeDialog.dismissBtn.performClick();
        assertEquals(2, runs[0]);
        assertFalse(act.mUpgradeDialog.isShowing());

        act.showWaitDialog();
        Dialog wait = ShadowDialog.getLatestDialog();
        act.showWaitDialog(R.string.selectcountry);
        assertSame(wait, ShadowDialog.getLatestDialog());
        assertFalse(shadowOf(wait).isCancelable());
        act.hideWaitDialog();
        assertFalse(wait.isShowing());
        act.showWaitDialog(true);
        assertNotSame(wait, ShadowDialog.getLatestDialog());
    }

    @Test
    public void listScreenBroadcastsAndWaitDialog() {
        ActivityController<BaseListActivity> c = Robolectric.buildActivity(BaseListActivity.class).setup();
        c.get().return2UCApp();
        c.get().informUcEnterConf();
        c.get().informUcLeaveConf();
        List<String> sent = new ArrayList<String>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            sent.add(i.getAction());
        }
        assertEquals("[com.huawei.ecs, com.huawei.ecs.ENTER_MEETING, com.huawei.ecs.LEAVE_MEETING]", sent.toString());

        c.get().showWaitDialog(true);
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(wait).isCancelable());
        c.destroy();
        assertFalse(wait.isShowing());
    }

    @Test
    public void composeDrawableStretchesOrTilesTheMiddle() {
        List<String> drawn = new ArrayList<String>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 120, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap b, Rect src, Rect dst, Paint p) {
                drawn.add(dst.toShortString());
            }
        };
        for (boolean tile : new boolean[]{false, true}) {
            ComposeDrawable d = new ComposeDrawable(RuntimeEnvironment.getApplication().getResources(),
                    R.drawable.ic_check, R.drawable.ic_close, R.drawable.ic_check, tile);
            d.setBounds(0, 0, 100, 120);
            d.draw(canvas);
        }
        // 32 px ends, a 48 px middle filling the 56 px between them
        assertEquals("[[0,0][100,32], [0,88][100,120], [0,32][100,80], [0,80][100,128], "
                + "[0,0][100,32], [0,88][100,120], [0,32][48,80], [48,32][96,80], [96,32][144,80], "
                + "[0,80][48,128], [48,80][96,128], [96,80][144,128]]", drawn.toString());
    }
}
