/*
 * Tells whether the device runs API level 12 (Honeycomb MR1) or later.
 */
package com.ralrolor.hotline.util;

import android.os.Build;

public class VersionUtils {

    public static boolean isApi12OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }
}
