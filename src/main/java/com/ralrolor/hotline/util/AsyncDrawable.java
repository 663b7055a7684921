package com.ralrolor.hotline.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.ralrolor.hotline.tasks.ImageDownloadTask;

import java.lang.ref.WeakReference;

/**
 * The placeholder an ImageView shows while its image downloads; it carries the download task.
 */
public class AsyncDrawable extends BitmapDrawable {
    /**
     * Weak, so the drawable does not keep a finished task alive; getTask may then return null.
     */
    private final WeakReference<ImageDownloadTask> taskReference;

    public AsyncDrawable(Resources res, Bitmap bitmap, ImageDownloadTask task) {
        super(res, bitmap);
        this.taskReference = new WeakReference<ImageDownloadTask>(task);
    }

    public ImageDownloadTask getTask() {
        return taskReference.get();
    }
}
