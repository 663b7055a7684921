/*
 * Answers device questions from the screen configuration, the UI mode service and the build
 * manufacturer, and hides the soft keyboard for a view; each method stands alone, with no shared
 * state.
 */
package com.zalrarix.vpn.utils;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Device checks (tablet, TV, Amazon) and keyboard hiding.
 */
public class CommonUtils {

    /**
     * Large and extra-large screens count as tablets.
     */
    public static boolean isTablet(Context context) {
        // Masking keeps only the size bits of screenLayout, and the size constants rise from small
        // through extra-large, so a normal phone fails the >= LARGE test and returns false.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTV(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // If the UI mode service is missing, the method returns false instead of throwing.
        return uiModeManager != null
                && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static boolean isAmazon() {
        // Calling equalsIgnoreCase on the constant matches "amazon" or "AMAZON" and returns false
        // rather than throwing if MANUFACTURER is null.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // If the input method service is missing, there is nothing to hide; flags 0 asks for no
        // special hiding behaviour.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
