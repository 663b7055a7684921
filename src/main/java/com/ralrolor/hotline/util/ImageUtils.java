/*
 * Image helpers for Android that convert between dp and pixels, decode image files downsampled to
 * a target width, read EXIF rotation, measure bitmap memory and download images over HTTPS into
 * the app's private "notes" directory. loadImage ties these to a BitmapCache and an
 * ImageDownloadTask. It shows a cached bitmap if there is one. Otherwise it puts an AsyncDrawable
 * that holds the task into the view, so a later call can find that task through getDownloadTask
 * and shouldStartDownload, then keep it for the same URL or cancel it. The only shared state is
 * the static formatter used for file names.
 */
package com.ralrolor.hotline.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.widget.ImageView;

import com.ralrolor.hotline.tasks.ImageDownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

public class ImageUtils {
    /**
     * Millisecond precision in the pattern gives names of the form IMG_yyyyMMdd_HHmmss_SSS.jpg,
     * built by generateImageFileName.
     */
    private static final SimpleDateFormat timestampFormat   = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US);

    public static int dpToPx(Context context,int dp) {
        if(context == null || dp <= 0)
            return 0;
        // Adding 0.5 before the int cast rounds to nearest; 3 dp at density 1.5 gives 4.5 + 0.5 =
        // 5.0, so 5 px.
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5);
    }

    private static int calculateSampleSize(BitmapFactory.Options options, int requiredWidth) {
        // Target height follows the image's own aspect ratio, so callers give only a width; a
        // 4000x3000 image with width 500 gives ratio 0.75 and height 375.
        final float aspectRatio = (float)options.outHeight/(float)options.outWidth;
        int requiredHeight = (int)(requiredWidth*aspectRatio);

        return computeSampleSize(options, requiredWidth, requiredHeight);
    }

    private static int computeSampleSize(BitmapFactory.Options options, int requiredWidth, int requiredHeight) {
        int initialSize = 1;
        // Zero dimensions mean the bounds decode found no readable image, so no downsampling is
        // applied.
        if(options.outHeight==0)
            return initialSize;

        if(options.outWidth==0)
            return initialSize;

        int originalHeight  = options.outHeight;
        int originalWidth   = options.outWidth;

        if(originalHeight > requiredHeight || originalWidth > requiredWidth) {
            int halfHeight = originalHeight / 2;
            int halfWidth = originalWidth / 2;
            // Doubles a power-of-two factor while half the size divided by it still exceeds the
            // target. For 4000x3000 with a 500x375 target, the factor goes 1 → 2 → 4 and stops
            // when 2000/4 = 500 and 1500/4 = 375. The decoded 1000x750 image stays at least the
            // requested size.
            while((halfHeight / initialSize) > requiredHeight
                    || (halfWidth / initialSize) > requiredWidth) {
                initialSize *= 2;
            }
        }
        return initialSize;
    }

    public static Bitmap decodeSampledBitmap(Context context,String filePath, int requiredWidth) {
        final BitmapFactory.Options options  = new BitmapFactory.Options();
        // First pass fills only outWidth and outHeight without allocating pixels; the second pass
        // does the real decode, which can return null for an unreadable file.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        int sampleSize = calculateSampleSize(options, requiredWidth);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(filePath, options);
    }

    public static void loadImage(Context context, BitmapCache cache, ImageView imageView, String imageUrl, int size) {
        if(context == null || cache == null || imageView == null || imageUrl == null)
            return;

        if(size < 1)
            return;

        // The cache is keyed by the URL string, so a hit skips the download entirely.
        Bitmap bitmap = cache.getBitmap(imageUrl);
        if(bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            if(shouldStartDownload(imageView,imageUrl)) {
                ImageDownloadTask task = new ImageDownloadTask(context, cache, imageView, size);
                // The placeholder is set before execute so that any later call on this view, such
                // as a recycled list row, finds the running task.
                Drawable drawable = new AsyncDrawable(context.getResources(), null, task);
                imageView.setImageDrawable(drawable);
                task.execute(imageUrl);
            }
        }
    }

    public static boolean shouldStartDownload(ImageView imageView,String url) {
        boolean shouldStart = true;
        ImageDownloadTask task = getDownloadTask(imageView);

        if(task != null) {
            String taskUrl = task.getUrl();

            // A matching URL means this view is already downloading that image; any other URL, or
            // a task with no URL, is cancelled with interruption before a new one starts.
            if(taskUrl != null && !taskUrl.isEmpty() && taskUrl.equals(url)) {
                shouldStart = false;//No need to start download.
            } else {
                task.cancel(true);
            }
        }
        return shouldStart;
    }

    public static int getExifRotation(String imageAbsolutePath) {
        int rotation      = 0;
        ExifReader exif   = null;
        try {
            exif = new ExifReader(imageAbsolutePath);
        } catch(Exception ex) {
            HotlineLogger.warn("HOTLINE_WARNING",ex.toString());
        }

        if(exif != null) {
            // Orientations other than the three rotations, including normal and mirrored values,
            // leave rotation at 0, as does an EXIF read failure.
            final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        }

        return rotation;
    }

    public static int pxToDp(Context context, int pixels) {
        if(context == null || pixels <= 0)
            return 0;
        // densityDpi / 160 is the dp scale factor; at 480 dpi it is 3, so 100 px gives round(33.3)
        // = 33 dp.
        float scaleDpi    = context.getResources().getDisplayMetrics().densityDpi/160f;
        return Math.round(pixels/scaleDpi);
    }

    /**
     * Returns the size of the given bitmap in kilobytes.
     *
     * @param bitmap - Bitmap whose size is returned
     * @return size in kilobytes
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static int getBitmapSizeKb(Bitmap bitmap) {
        // Both branches compute total pixel bytes; integer division truncates, so 1500 bytes
        // reports 1 KB.
        if (VersionUtils.isApi12OrAbove()) {
            return bitmap.getByteCount() / 1024;
        }

        // Pre HC-MR1
        return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
    }

    public static ImageDownloadTask getDownloadTask(ImageView imageView) {
        ImageDownloadTask task = null;

        if(imageView != null) {
            Drawable drawable = imageView.getDrawable();
            // Only views showing an AsyncDrawable placed by loadImage carry a task; anything else
            // yields null.
            if(drawable instanceof AsyncDrawable) {
                task = ((AsyncDrawable)drawable).getTask();
            }
        }
        return task;
    }

    public static String generateImageFileName() {
        Calendar cal      = Calendar.getInstance();
        StringBuilder sb    = new StringBuilder();

        sb.append("IMG_");
        sb.append(timestampFormat.format(cal.getTime()));
        sb.append(".jpg");

        return sb.toString();
    }

    public static String downloadImage(Context context, String url) throws IOException, NoSuchAlgorithmException {
        if(context == null)
            return null;

        HttpsURLConnection conn   = null;
        String filePath     = null;

        try {
            URL downloadUrl = new URL(url);
            // The cast throws ClassCastException for a non-HTTPS URL; the catch below turns that
            // into a null return.
            conn        = (HttpsURLConnection) downloadUrl.openConnection();

            // Only a 200 response writes a file; any other code or any exception leaves filePath
            // null, and the connection is always disconnected in finally.
            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream     = conn.getInputStream();
                String fileName             = generateImageFileName();
                File directory              = context.getApplicationContext().getDir("notes", Context.MODE_PRIVATE);
                File localFile              = new File(directory, fileName);
                FileOutputStream fos        = new FileOutputStream(localFile);

                byte[] buffer = new byte[8192];
                int read = 0;

                while((read = inputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, read);
                }
                inputStream.close();
                fos.close();

                filePath = localFile.getAbsolutePath();
            }
            HotlineLogger.info("HOTLINE", "filePath = "+filePath);
        } catch(Exception ex) {
            HotlineLogger.error("HOTLINE", "Exception occured", ex);
        } finally {
            if(conn != null)
                conn.disconnect();
        }

        return filePath;
    }
}
