package com.ralrolor.hotline.listener;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Toast;

import com.ralrolor.hotline.common.TouchUtil;
import com.ralrolor.hotline.util.VoiceRecorder;

/**
 * Push-to-record handler. A press starts recording, and a release either stops it, discards it, or
 * warns that the hold was too short.
 */
public class RecordTouchListener implements View.OnTouchListener {
    public static final String TAG = "com.ralrolor.hotline.listener.RecordTouchListener";
    protected Context context;
    protected boolean cancelled;
    protected VoiceRecorder recorder;
    private long startTime;

    public RecordTouchListener(Context context, VoiceRecorder recorder) {
        this.context = context;
        this.recorder = recorder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_CANCEL discards the recording. Every other action but a press or a release is
        // consumed without effect.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press that arrives while the cancelled flag is set does not start a new recording.
            if (this.cancelled) {
                return true;
            }
            this.recorder.startRecording();
            this.startTime = System.currentTimeMillis();
        } else if (event.getAction() != MotionEvent.ACTION_UP) {
            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                this.recorder.cancelRecording();
            }
            return true;
        } else {
            // The release that follows a suppressed press only clears the flag. Control then falls
            // through to stopRecording.
            if (this.cancelled) {
                this.cancelled = false;
            } else {
                // A hold under 750 ms counts as too short. For example, a press at 1000 ms and a
                // release at 1600 ms gives 600 ms, so the recording is stopped and the hint is
                // shown; the next press records again.
                if (System.currentTimeMillis() - this.startTime < 750) {
                    Toast.makeText(this.context, "Hold to record, release to send, swipe away to cancel", Toast.LENGTH_LONG).show();
                    this.recorder.stopRecording();
                    return true;
                }
                this.cancelled = false;
                v.playSoundEffect(SoundEffectConstants.CLICK);
                // Releasing outside the view cancels the recording
                if (TouchUtil.isOutsideView(v, event)) {
                    this.recorder.cancelRecording();
                    return true;
                }
            }
            this.recorder.stopRecording();
        }
        return true;
    }
}
