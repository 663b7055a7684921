/*
 * Singleton over one SharedPreferences file, bound to the application context. It groups app setup
 * (id, key, domain, feature flags), version codes, notification settings, the user's identity,
 * permission-request throttling and fetch or ping times stored as millisecond strings. Each write
 * goes through apply(), which updates memory at once and the disk later, so a read right after a
 * write sees the new value. clearLocalData and clearSessionData only drop times, forcing a refetch
 * or a new ping while the user's identity is kept.
 */
package com.ralrolor.hotline.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's settings and user state, kept in its own SharedPreferences file. String values
 * read as "" when not set.
 */
public class HotlinePrefs {

	/**
	 * Created lazily inside the synchronized getInstance.
	 */
	private static HotlinePrefs instance;

	private final Context appContext;
	private final SharedPreferences prefs;

	private HotlinePrefs(Context appContext) {
		this.appContext = appContext;
		this.prefs = appContext.getSharedPreferences("com.ralrolor.hotline.prefs", Context.MODE_PRIVATE);
	}

	public static synchronized HotlinePrefs getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// Compared by reference, so a different application context gets a fresh instance over the
		// same file.
		if (instance == null || instance.appContext != appContext) {
			instance = new HotlinePrefs(appContext);
		}
		return instance;
	}

	private String getString(String key) {
		// Missing keys read as "" and never as null, so callers test for empty rather than null.
		return prefs.getString(key, "");
	}

	private void putString(String key, String value) {
		// apply() makes the disk write asynchronous, so setters return without waiting on I/O.
		prefs.edit().putString(key, value).apply();
	}

	private void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public String getAppId() {
		return getString("app_id");
	}

	public void setAppId(String appId) {
		putString("app_id", appId);
	}

	public void setAppKey(String appKey) {
		putString("app_key", appKey);
	}

	public String getDomain() {
		return getString("domain");
	}

	public void setDomain(String domain) {
		putString("domain", domain);
	}

	public void setAgentAvatarEnabled(boolean enabled) {
		putBoolean("agent_avatar_enabled", enabled);
	}

	public void setCameraCaptureEnabled(boolean enabled) {
		putBoolean("camera_capture_enabled", enabled);
	}

	public void setPushEnabled(boolean enabled) {
		putBoolean("push_enabled", enabled);
	}

	public void setPictureMessagingEnabled(boolean enabled) {
		putBoolean("picture_messaging_enabled", enabled);
	}

	/**
	 * Defaults to true when never set.
	 */
	public boolean isVoiceMessagingEnabled() {
		return prefs.getBoolean("voice_messaging_enabled", true);
	}

	/**
	 * Reads 0 when never stored, which differs from Hotline's version code of 1, so a first run
	 * compares as changed.
	 */
	public int getSDKVersionCode() {
		return prefs.getInt("sdk_version_code", 0);
	}

	public void setSdkVersionCode(int versionCode) {
		prefs.edit().putInt("sdk_version_code", versionCode).apply();
	}

	/**
	 * Kept as a string, unlike sdk_version_code, which is an int.
	 */
	public String getLastVersionCode() {
		return getString("last_version_code");
	}

	public void setLastVersionCode(String versionCode) {
		putString("last_version_code", versionCode);
	}

	/**
	 * Each of these reads 0 when unset; 0 is never a valid Android resource id, so it means none
	 * was given.
	 */
	public int getNotificationPriority() {
		return prefs.getInt("notification_priority", 0);
	}

	public int getNotificationSmallIcon() {
		return prefs.getInt("notification_small_icon", 0);
	}

	public int getNotificationLargeIcon() {
		return prefs.getInt("notification_large_icon", 0);
	}

	/**
	 * Defaults to true when unset, as does the deeplink flag below.
	 */
	public boolean isNotificationSoundEnabled() {
		return prefs.getBoolean("notification_sound_enabled", true);
	}

	public boolean isDeeplinkEnabled() {
		return prefs.getBoolean("deeplink_enabled", true);
	}

	public String getUserId() {
		return getString("user_id");
	}

	public void setUserId(String userId) {
		putString("user_id", userId);
	}

	/**
	 * No method of this class sets it back to false; neither clear method touches it.
	 */
	public boolean isUserCreated() {
		return prefs.getBoolean("user_created", false);
	}

	public void markUserCreated() {
		putBoolean("user_created", true);
	}

	public String getUserAlias() {
		return getString("user_alias");
	}

	public void setUserAlias(String alias) {
		putString("user_alias", alias);
	}

	public String getUserName() {
		return getString("user_name");
	}

	public void setUserName(String name) {
		putString("user_name", name);
	}

	public String getEmail() {
		return getString("user_email");
	}

	public void setUserEmail(String email) {
		putString("user_email", email);
	}

	public String getPhone() {
		return getString("user_phone");
	}

	public void setUserPhone(String phone) {
		putString("user_phone", phone);
	}

	public String getPhoneCountry() {
		return getString("user_phone_country");
	}

	public void setUserPhoneCountry(String phoneCountry) {
		putString("user_phone_country", phoneCountry);
	}

	public String getIdentifier() {
		return getString("user_identifier");
	}

	public void setUserIdentifier(String identifier) {
		putString("user_identifier", identifier);
	}

	public String getAdId() {
		return getString("ad_id");
	}

	public int getPermissionRequestCount() {
		return prefs.getInt("permission_request_count", 0);
	}

	public String getLastPermissionRequestTime() {
		return getString("last_permission_request_time");
	}

	// One more permission request, asked now
	public void updatePermissionRequested() {
		// The count and the time go into one editor, so they are applied together; for example, a
		// stored count of 2 becomes 3 with the current millis.
		prefs.edit().putInt("permission_request_count", getPermissionRequestCount() + 1)
				.putString("last_permission_request_time", String.valueOf(System.currentTimeMillis())).apply();
	}

	public String getLastSyncTime() {
		return getString("last_sync_time");
	}

	public void setLastSyncTime(String time) {
		putString("last_sync_time", time);
	}

	public String getLastSolutionsFetchTime() {
		return getString("last_solutions_fetch_time");
	}

	public void setLastSolutionsFetchTime(String time) {
		putString("last_solutions_fetch_time", time);
	}

	public String getLastFetchTime() {
		return getString("last_fetch_time");
	}

	/**
	 * Private, so the only writer is resetFetchState, always with the current millis.
	 */
	private void setLastFetchTime(String time) {
		putString("last_fetch_time", time);
	}

	/**
	 * A fetch has just been done: the next one is due after the fetch interval.
	 */
	public void resetFetchState() {
		setLastFetchTime(Long.toString(System.currentTimeMillis()));
	}

	public String getLastActivityPingTime() {
		return getString("last_activity_ping_time");
	}

	/**
	 * Stored as the current time in milliseconds, as a string.
	 */
	public void updateLastActivityPingTime() {
		putString("last_activity_ping_time", Long.toString(System.currentTimeMillis()));
	}

	/**
	 * Forgets when channels, FAQs and conversations were last fetched, so all are fetched again.
	 */
	public void clearLocalData() {
		// Only the three fetch times are removed; the user's fields and the ping time stay.
		prefs.edit().remove("last_sync_time").remove("last_solutions_fetch_time")
				.remove("last_fetch_time").apply();
	}

	/**
	 * Forgets the activity ping of the session, so the next one is sent.
	 */
	public void clearSessionData() {
		// Leaves the fetch times alone, unlike clearLocalData.
		prefs.edit().remove("last_activity_ping_time").apply();
	}
}
