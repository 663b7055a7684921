/*
 * The task's work is split across two threads: doInBackground runs on a worker thread and does the
 * download, decode, rotation and caching, and onPostExecute runs on the UI thread. The view is
 * held weakly, so the task never keeps it alive. The image is set only if the view still names
 * this task through ImageUtils.getDownloadTask, which reads it from the view's AsyncDrawable. The
 * cache receives the bitmap on the worker thread whether or not it is finally shown.
 */
package com.ralrolor.hotline.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.ralrolor.hotline.util.BitmapCache;
import com.ralrolor.hotline.util.HotlineLogger;
import com.ralrolor.hotline.util.ImageUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Downloads an image, decodes it sampled to the given width and turned upright by its EXIF
 * orientation, keeps it in the cache and shows it in the view, unless the view has since been
 * given another task.
 */
public class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
    private final Context context;
    private final BitmapCache cache;
    private final WeakReference<ImageView> imageViewReference;
    private final int size;
    /**
     * Volatile because doInBackground writes it on the worker thread while getUrl may read it on
     * another; it stays null until the task starts.
     */
    private volatile String url;

    public ImageDownloadTask(Context context, BitmapCache cache, ImageView imageView, int size) {
        // The application context lets the task outlive a screen without holding an Activity.
        this.context = context.getApplicationContext();
        this.cache = cache;
        this.imageViewReference = new WeakReference<ImageView>(imageView);
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        url = params[0];
        try {
            String filePath = ImageUtils.downloadImage(context, url);
            if (filePath == null || isCancelled()) {
                return null;
            }
            Bitmap bitmap = ImageUtils.decodeSampledBitmap(context, filePath, size);
            int rotation = ImageUtils.getExifRotation(filePath);
            // The rotation is read from the file before the file is deleted, because the EXIF tags
            // live in the file.
            new File(filePath).delete();
            if (bitmap != null && rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                // The final true filters while rotating; a 400x300 bitmap with rotation 90 comes
                // back 300x400.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            if (bitmap != null) {
                cache.putBitmap(url, bitmap);
            }
            return bitmap;
        } catch (Exception e) {
            // Any failure, decoding included, returns null, so onPostExecute leaves the view as it
            // was.
            HotlineLogger.error("HOTLINE", "Image download failed for " + url, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView imageView = imageViewReference.get();
        // A recycled view may have been handed a newer task since this one started; only the task
        // the view still names may set the image, so an old download can't overwrite a newer one.
        if (bitmap != null && imageView != null && ImageUtils.getDownloadTask(imageView) == this) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
