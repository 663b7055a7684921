/*
 * Runs one self-repeating runnable on the main looper that posts an AlarmMessage to MessageBus;
 * the static handler and runnable are shared by every call to setupAlarms.
 */
package com.ralrolor.hotline.util;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralrolor.hotline.service.helper.MessageBus;
import com.ralrolor.hotline.service.message.AlarmMessage;

public class AppUtil {
    private static final Handler alarmHandler = new Handler(Looper.getMainLooper());
    /**
     * The current schedule, kept so a later setup can remove it.
     */
    private static Runnable alarm;

    /**
     * Posts an AlarmMessage now and every fifteen minutes while the app runs. Setting up again
     * replaces the earlier schedule.
     */
    public static synchronized void setupAlarms(Context context) {
        final Context appContext = context.getApplicationContext();
        if (alarm != null) {
            // Without this removal, each extra setup would start a second chain of alarms.
            alarmHandler.removeCallbacks(alarm);
        }
        alarm = new Runnable() {
            @Override
            public void run() {
                MessageBus.post(appContext, new AlarmMessage());
                // Each run re-posts itself, so the chain keeps going until it is removed.
                alarmHandler.postDelayed(this, AlarmManager.INTERVAL_FIFTEEN_MINUTES);
            }
        };
        alarmHandler.post(alarm);
    }
}
