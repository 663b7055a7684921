package com.ralrolor.hotline.util;

import android.content.Context;

public class AppInfoUtil {

    /**
     * The app's icon, or the platform's default app icon when the app declares none.
     */
    public static int getAppIconId(Context context) {
        int icon = context.getApplicationInfo().icon;
        // 0 is the unset resource id and never a real icon.
        return icon != 0 ? icon : android.R.drawable.sym_def_app_icon;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
