package com.ralrolor.hotline.listener;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;


import com.ralrolor.hotline.util.VoiceRecorder;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordTouchListenerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final View button = new View(app);
    private final RecordTouchListener listener = new RecordTouchListener(app, new VoiceRecorder(app));

    private void touch(int action, float x, long holdMs) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(holdMs));
        listener.onTouch(button, MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    private int notes() {
        return app.getCacheDir().list((dir, name) -> name.startsWith("voice_note_")).length;
    }

    @Test
    public void holdKeepsNoteReleaseOutsideDropsItShortHoldWarnsAndSkipsNextPress() {
        button.layout(0, 0, 100, 50);
        touch(MotionEvent.ACTION_DOWN, 10, 0);
        assertEquals(1, notes());
        touch(MotionEvent.ACTION_UP, 10, 1000);
        assertEquals(1, notes());

        touch(MotionEvent.ACTION_DOWN, 10, 0);
        touch(MotionEvent.ACTION_UP, 500, 1000);
        assertEquals(1, notes());

        touch(MotionEvent.ACTION_DOWN, 10, 0);
        touch(MotionEvent.ACTION_UP, 10, 300);
        assertEquals("Hold to record, release to send, swipe away to cancel", ShadowToast.getTextOfLatestToast());
        int afterShortHold = notes();
        touch(MotionEvent.ACTION_DOWN, 10, 0);
        assertEquals(afterShortHold, notes());
    }
}
