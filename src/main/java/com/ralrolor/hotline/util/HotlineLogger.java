/*
 * Each method hands its tag and text unchanged to android.util.Log at info, warning or error
 * level; the second error method also logs the throwable's stack trace.
 */
package com.ralrolor.hotline.util;

import android.util.Log;

/**
 * The chat library's logger, on the platform log.
 */
public class HotlineLogger {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
