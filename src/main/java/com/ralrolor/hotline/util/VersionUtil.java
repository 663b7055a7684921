/*
 * Looks up the host package with flags 0; if the package can't be found, NameNotFoundException
 * passes to the caller.
 */
package com.ralrolor.hotline.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtil {

    /**
     * The host app's version code.
     */
    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }
}
