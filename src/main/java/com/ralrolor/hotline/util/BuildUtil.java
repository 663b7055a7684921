/*
 * Tells whether the device runs API level 23 (Marshmallow) or later.
 */
package com.ralrolor.hotline.util;

import android.os.Build;

public class BuildUtil {

    public static boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
