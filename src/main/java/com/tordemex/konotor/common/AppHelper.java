/*
 * Keeps the process-wide network-time clock, fills a user's meta map with app version and device
 * fields, and sends user, channel and version messages through MessageBus. refreshNtpTime starts a
 * background NtpSyncTask when no clock is held or the last sync is stale, and updateNtpTime stores
 * a new clock with the time it was stored, which that staleness check reads. updateUserMeta makes
 * sure the meta map exists before the two private helpers write into it. checkAppVersionUpdate
 * compares the installed version code with the one saved in HotlinePrefs and hands saving to
 * VersionUpdateCallback.
 */
package com.tordemex.konotor.common;

import android.app.AlarmManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.tordemex.konotor.model.User;
import com.tordemex.konotor.ntp.NtpSyncTask;
import com.ralrolor.hotline.service.MessageCallback;
import com.ralrolor.hotline.service.message.UserUpdateMessage;
import com.ralrolor.hotline.service.message.RegisterActivityMessage;
import com.ralrolor.hotline.service.message.ClientVersionMessage;
import com.ralrolor.hotline.service.message.ChannelFetchMessage;
import com.ralrolor.hotline.service.helper.MessageBus;
import com.ralrolor.hotline.common.HotlinePrefs;
import com.ralrolor.hotline.util.VersionUtil;
import com.ralrolor.hotline.util.HotlineLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers for user meta data, network time and app version updates
 */
public class AppHelper {

    /**
     * Also used as the log tag by VersionUpdateCallback.
     */
    public static final String TAG = "com.tordemex.konotor.common.AppHelper";
    /**
     * Stays null until updateNtpTime is first called; getNtpTime reads it without taking the lock.
     */
    private static com.tordemex.konotor.ntp.NtpClock ntpTime;
    public static volatile String sharedKey;

    /**
     * The last ntp sync time since the class was initialized.
     */
    private static long lastNtpSyncTime = -1;

    /**
     * The interval beyond which ntp refresh will be performed (12 hours).
     */
    private static long ntpRefreshInterval = AlarmManager.INTERVAL_HALF_DAY;

    /**
     * @return the ntpTime
     */
    public static com.tordemex.konotor.ntp.NtpClock getNtpTime() {
        // Can return null before the first sync completes, so callers such as
        // CommonUtils.getNtpAdjustedTime must check for it.
        return ntpTime;
    }

    /**
     * Initialize the current time.
     */
    public static void refreshNtpTime() {
        try {
            long currentTime = System.currentTimeMillis();
            // Starts at -1, so before any sync timeDiff is about the whole epoch time and a
            // refresh is always needed.
            long timeDiff = currentTime - lastNtpSyncTime;
            // Stale means more than 43,200,000 ms since the last sync, for example synced at 10:00
            // and checked at 22:01; timeDiff <= 0 also forces a sync when the device clock has
            // moved back.
            boolean needsTimeRefresh = timeDiff > ntpRefreshInterval || timeDiff <= 0;

            HotlineLogger.info(TAG, "NTP c: " + currentTime + " lntp: " + lastNtpSyncTime + " d: " + timeDiff + " int: " + ntpRefreshInterval + " calc: " + needsTimeRefresh);

            // Sync when no clock is set yet or the last sync is stale
            if (getNtpTime() == null || needsTimeRefresh) {
                HotlineLogger.info(TAG, "Re-initing network time");
                // The sync runs on its own thread and this method does not wait, so getNtpTime may
                // still return the old or null clock right after this call.
                NtpSyncTask ntpSync = new NtpSyncTask();
                Thread syncThread = new Thread(ntpSync);
                syncThread.start();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Update the user meta with app version and device data.
     */
    public static void updateUserMeta(Context context, User user) {
        try {
            Map<String, String> meta = user.getMeta();
            HotlineLogger.info(TAG, "User meta is " + meta);
            // The map must exist before addAppVersionMeta and addDeviceMeta run, since both call
            // put on user.getMeta().
            if (meta == null) {
                user.setMeta(new HashMap<>());
                HotlineLogger.info(TAG, "New User meta is " + user.getMeta());
            }
            // Each helper catches its own exceptions, so a failed version lookup still lets the
            // device fields be added.
            addAppVersionMeta(context, user);
            addDeviceMeta(context, user);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Send a user details message with callback
     *
     * @param context  - The application context
     * @param callback - The callback to trigger
     */
    public static void sendUserDetails(Context context, MessageCallback callback) {
        try {
            RegisterActivityMessage userDetailsMessage = new RegisterActivityMessage();
            userDetailsMessage.setForceFetch(true);

            // send passes the callback along, unlike the post calls below; sendUserUpdate passes a
            // null callback.
            MessageBus.send(context, userDetailsMessage, callback);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Update the ntp time under a lock on the clock class.
     */
    public static void updateNtpTime(com.tordemex.konotor.ntp.NtpClock time) {
        // Setting the clock and its sync time under one lock keeps the two fields changing
        // together for writers.
        synchronized (com.tordemex.konotor.ntp.NtpClock.class) {
            AppHelper.ntpTime = time;
            // Stamped with device time, the same clock refreshNtpTime subtracts from.
            lastNtpSyncTime = System.currentTimeMillis();
            HotlineLogger.info(TAG, "NTP Recalculated at " + lastNtpSyncTime);
        }
    }

    /**
     * Add app version meta data for users
     */
    private static void addAppVersionMeta(Context context, User user) {
        try {
            // Throws if the package is not found; the catch below then leaves the meta without
            // version keys.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;
            int versionCode = pInfo.versionCode;

            // versionName can be null, so a fixed placeholder is stored instead.
            if (version == null) {
                version = "unknown";
            }
            HotlineLogger.info(TAG, "User get meta " + user.getMeta());
            HotlineLogger.info(TAG, "Version is " + version);
            // Needs a non-null meta map; updateUserMeta and checkAppVersionUpdate both supply one
            // before calling.
            user.getMeta().put("app_version", version);
            user.getMeta().put("app_version_code", String.valueOf(versionCode));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Add device specific meta data to user.
     */
    private static void addDeviceMeta(Context context, User user) {
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            String brand = Build.BRAND;
            String osVersion = Build.VERSION.RELEASE;

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Width and height are read in pixels from the default display.
            Display display = wm.getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();

            int sdkInt = Build.VERSION.SDK_INT;

            // Every value is stored as a String, so numeric fields go through String.valueOf.
            user.getMeta().put("manufacturer", manufacturer);
            user.getMeta().put("model", model);
            user.getMeta().put("brand", brand);
            user.getMeta().put("os", "Android");
            user.getMeta().put("os_version", osVersion);
            user.getMeta().put("os_sdk_int", String.valueOf(sdkInt));
            user.getMeta().put("screen_height", String.valueOf(height));
            user.getMeta().put("screen_width", String.valueOf(width));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Send the initial request message.
     */
    public static void sendInitialRequest(Context context) {
        try {
            // Posted without a callback, so no result is reported back.
            MessageBus.post(context, new ChannelFetchMessage());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Alias for user details
     */
    public static void sendUserUpdate(Context context) {
        sendUserDetails(context, null);
    }

    /**
     * Sends the latest version code for the app.
     */
    public static void sendClientVersionCode(Context context) {
        try {
            HotlineLogger.info(TAG, "Updating client version code");
            MessageBus.post(context, new ClientVersionMessage());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Check if app version has been updated
     */
    public static void checkAppVersionUpdate(Context context) {
        try {
            HotlinePrefs prefs = HotlinePrefs.getInstance(context);
            int newVersion = VersionUtil.getVersionCode(context);
            // The last sent version code is kept as a String and is empty or null until a send has
            // succeeded.
            String currentVersion = prefs.getLastVersionCode();
            // A fresh user carrying only the version meta, so this update sends no device fields.
            User user = new User.Builder()
                    .meta(new HashMap<>())
                    .build();
            boolean sendVersionUpdate = false;
            // No saved code means the version has never been reported, so it is sent.
            if (TextUtils.isEmpty(currentVersion)) {
                HotlineLogger.info(TAG, "AppVersionUpdate - last version code is null. Update needed.");
                addAppVersionMeta(context, user);
                sendVersionUpdate = true;
            } else {
                // A non-numeric saved value throws here, is logged below, and no update is sent.
                int currentVersionCode = Integer.valueOf(currentVersion);
                // Only an increase is reported: saved 41 and installed 42 sends an update, while
                // 41 or 40 sends nothing.
                if (newVersion <= currentVersionCode) {
                    HotlineLogger.info(TAG, "AppVersionUpdate - No update necessary " + newVersion + " " + currentVersionCode);
                } else {
                    HotlineLogger.info(TAG, "AppVersionUpdate - current version needs update " + newVersion + " " + currentVersionCode);
                    addAppVersionMeta(context, user);
                    sendVersionUpdate = true;
                }
            }

            if (sendVersionUpdate) {
                UserUpdateMessage userUpdateMessage = new UserUpdateMessage();
                userUpdateMessage.setUser(user);
                // The new code is saved only by the callback after a successful send, so a failed
                // send is retried on the next check.
                MessageBus.send(context, userUpdateMessage, new VersionUpdateCallback(prefs, newVersion));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
