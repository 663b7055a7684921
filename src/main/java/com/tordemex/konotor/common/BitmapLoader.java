package com.tordemex.konotor.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralrolor.hotline.util.FileUtil;
import com.ralrolor.hotline.util.HotlineLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A class that handles down loading of image messages
 */
public class BitmapLoader {

    public static final String TAG = "com.tordemex.konotor.common.BitmapLoader";

    /**
     * Calculate the most efficient sample size for the image file.
     */
    public static int calculateSampleSize(File imageFile, int reqWidth, int reqHeight) {
        int inSampleSize = 1;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Only the bounds are decoded here, so no pixel memory is allocated.
            FileInputStream in = new FileInputStream(imageFile);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            // Raw height and width of image
            final int height = options.outHeight;
            final int width = options.outWidth;

            // Requested sizes larger than the image are clamped, so the image is never upsampled
            // and the sample size stays 1.
            if (reqHeight > height) {
                HotlineLogger.info(TAG, "Resetting required height to " + height + " from " + reqHeight);
                reqHeight = height;
            }

            if (reqWidth > width) {
                HotlineLogger.info(TAG, "Resetting required width to " + width + " from " + reqWidth);
                reqWidth = width;
            }

            if (height > reqHeight || width > reqWidth) {

                final int halfHeight = height / 2;
                final int halfWidth = width / 2;

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while ((halfHeight / inSampleSize) > reqHeight
                        && (halfWidth / inSampleSize) > reqWidth) {
                    inSampleSize *= 2;
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        return inSampleSize;
    }

    /**
     * Download a file from a url and store it in a local file
     */
    public static File downloadFile(Context context, String url, String guid) {
        try {
            // The file is named by guid, so a second download with the same guid overwrites it.
            File imageFile = FileUtil.getFile(context, guid);

            FileOutputStream fos = new FileOutputStream(imageFile);

            URL downloadUrl = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) downloadUrl.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.connect();
            InputStream in = urlConnection.getInputStream();

            // copy stream
            FileUtil.copyStream(in, fos);

            return imageFile;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        // Null signals a failed download to callers.
        return null;
    }

    public static Bitmap downloadBitmap(Context context, String url, String guid) {
        Bitmap bitmap = null;
        try {
            File imageFile = downloadFile(context, url, guid);

            // The required size is capped at 256dp
            int reqHeight = (int) CommonUtils.dpToPixels(256, context);
            HotlineLogger.info(TAG, "Calculated required height and width " + reqHeight + " from dp " + 256);
            int reqWidth = reqHeight;

            // A null file from a failed download reaches here and fails with an exception that the
            // catch logs, leaving the bitmap null.
            bitmap = decodeSampledBitmap(imageFile, reqWidth, reqHeight);

            // Now that image is loaded, delete it from here...
            deleteFile(imageFile);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return bitmap;
    }

    /**
     * Get a bitmap for given dimensions of image.
     */
    public static Bitmap decodeSampledBitmap(File imageFile, int reqWidth, int reqHeight) {
        try {
            int inSampleSize = calculateSampleSize(imageFile, reqWidth, reqHeight);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            FileInputStream in = new FileInputStream(imageFile);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Delete the file at path
     *
     * @param file - file to be deleted
     */
    public static void deleteFile(File file) {
        try {
            boolean isFileDeleted = file.delete();
            HotlineLogger.info(TAG, "Was the file at path " + file.getAbsolutePath() + " deleted ? " + isFileDeleted);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
