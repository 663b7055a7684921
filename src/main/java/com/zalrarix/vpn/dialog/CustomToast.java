/*
 * Static helpers that show the given text as a toast over the activity, one for the short duration
 * and one for the long.
 */
package com.zalrarix.vpn.dialog;

import android.app.Activity;
import android.widget.Toast;

public class CustomToast {

    public static void makeCustomToastShort(Activity mActivity,String message){
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    public static void makeCustomToastLong(Activity mActivity,String message){
        Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
    }
}
