package com.zalrarix.vpn.utils;

import android.app.Activity;
import android.util.Log;

/**
 * Logs an uncaught exception with the screen it happened on, then hands it on to the handler that
 * was in place before the app's first one (the system's), so the crash is still reported; without
 * one it prints the trace, as the runtime would.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "ExceptionHandler";

    private final String screen;
    private final Thread.UncaughtExceptionHandler previous;

    public ExceptionHandler(Activity activity) {
        screen = activity.getClass().getSimpleName();
        // The previous handler is captured at construction, so build this handler before setting
        // it as the default.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Each screen sets a new handler; hand on past the earlier ones so they don't chain up.
        previous = current instanceof ExceptionHandler ? ((ExceptionHandler) current).previous : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Logged first, so the screen name is kept even if the next handler ends the process.
        Log.e(TAG, "Uncaught exception on " + screen + " in thread " + thread.getName(), ex);
        // Null when no default handler existed at construction.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        } else {
            ex.printStackTrace();
        }
    }
}
