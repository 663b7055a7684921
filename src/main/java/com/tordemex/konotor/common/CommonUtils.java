package com.tordemex.konotor.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Toast;

import com.tordemex.konotor.model.Message;
import com.tordemex.konotor.ntp.NtpClock;
import com.ralrolor.hotline.util.HotlineLogger;
import com.ralrolor.hotline.util.StringUtil;

import java.util.GregorianCalendar;
import java.util.Random;
import java.util.TimeZone;

/**
 * Commonly used utils that are used across the package
 */
public class CommonUtils {

    public static final String TAG = "com.tordemex.konotor.common.CommonUtils";

    /**
     * A global instance for empty objects
     */
    public static final Object[] EMPTY_OBJECTS = new Object[] {};

    /**
     * A global instance of empty Strings
     */
    public static final String[] EMPTY_STRINGS = new String[] {};

    /**
     * A global instance of empty integers
     */
    public static final Integer[] EMPTY_INTEGERS = new Integer[] {};

    /**
     * A global instance of empty messages
     */
    public static final Message[] EMPTY_MESSAGES = new Message[] {};

    /**
     * Get time after it has been adjusted by the clock.
     */
    public static long getNtpAdjustedTime() {
        // May be null while no clock exists yet; this is handled below.
        NtpClock ntpClock = AppHelper.getNtpTime();
        // Wall-clock time in milliseconds since the epoch; the GMT calendar does not change this
        // value, only how fields would be read.
        long now =
                new GregorianCalendar(TimeZone.getTimeZone("GMT")).getTimeInMillis();
        if (ntpClock != null) {
            // Milliseconds added to local time; a positive offset means the local clock is behind.
            long offset = ntpClock.getOffset();
            // Integer.MIN_VALUE marks an offset that was never computed; in that case, or with no
            // clock yet, the unadjusted local time is returned.
            if (offset != Integer.MIN_VALUE) {
                // Logged on every call that applies an offset.
                HotlineLogger.info(TAG, "Adjustment offset for time " + offset);
                return now + offset;
            }
        }
        return now;
    }

    /**
     * Convert dp to pixels
     */
    public static float dpToPixels(float dp, Context context) {
        Resources r = context.getResources();
        // densityDpi / DENSITY_MEDIUM is the scale against a 160 dpi baseline, so 256dp on a 480
        // dpi screen gives 256 * 3 = 768px.
        float px = dp
                * ((float) r.getDisplayMetrics().densityDpi / ((float) DisplayMetrics.DENSITY_MEDIUM));
        return px;
    }

    /**
     * Log any exceptions occurring in the app
     */
    public static void logException(Throwable ex) {
        // Device make, model and release are put in the message to tie a crash to a device.
        HotlineLogger.error("HOTLINE", "Exception on " + Build.MANUFACTURER + " " + Build.MODEL + " Android API " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")", ex);
    }

    public static void showToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        // Centred vertically instead of at the default bottom position.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    /**
     * Broadcast a message for changed unread count
     */
    public static void sendUnreadCountBroadcast(Context context) {
        // Failures are logged and swallowed so a broadcast problem never reaches the caller.
        try {
            // A local broadcast, so only receivers in this app get it; the action name must match
            // theirs.
            Intent intent = new Intent("HotlineUnreadMessageCountChanged");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Calculate a hash value for the given string
     */
    public static int stringHash(String s) {
        // Blank input yields a random value, so two blank strings will usually hash differently
        // and the result is not stable across calls.
        if (StringUtil.isBlank(s)) {
            return new Random().nextInt();
        }

        // Polynomial hash with seed 7 and multiplier 31; overflow wraps silently. For "a" (97): 7
        // * 31 + 97 = 314.
        int h = 7;
        for (char c : s.toCharArray()) {
            // For "ab": 314 * 31 + 98 = 9832.
            h = h * 31 + c;
        }
        return h;
    }
}
