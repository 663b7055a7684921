package com.ralrolor.hotline.util;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice note from the microphone into a file in the app's cache directory. A stopped
 * note is kept there; a cancelled one, or one too short to hold any sound, is deleted.
 */
public class VoiceRecorder {
    private final Context context;
    private MediaRecorder recorder;
    private File noteFile;

    public VoiceRecorder(Context context) {
        this.context = context;
    }

    public void startRecording() {
        // Ends and discards any note in progress, so a new note never shares a recorder.
        release(true);
        try {
            noteFile = File.createTempFile("voice_note_", ".m4a", context.getCacheDir());
            recorder = new MediaRecorder();
            // MediaRecorder needs the source, then the format, then the encoder and file before
            // prepare; keep this order.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(noteFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            HotlineLogger.warn("HOTLINE", "Could not start recording: " + e);
            // Frees a half-set-up recorder and deletes its empty file.
            release(true);
        }
    }

    public void stopRecording() {
        release(false);
    }

    public void cancelRecording() {
        release(true);
    }

    private void release(boolean discard) {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // Stopped before any sound was taken: there is no note to keep
                discard = true;
            }
            recorder.release();
            recorder = null;
        }
        if (discard && noteFile != null) {
            noteFile.delete();
        }
        // Cleared even when the note is kept, so later calls never touch a finished note.
        noteFile = null;
    }
}
