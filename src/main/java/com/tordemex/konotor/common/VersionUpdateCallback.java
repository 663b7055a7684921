/*
 * Receives the result of the user update sent by AppHelper.checkAppVersionUpdate and saves the new
 * version code to preferences only when that result reports success; a null or failed result
 * leaves the saved code unchanged so the update is sent again on the next check.
 */
package com.tordemex.konotor.common;

import com.ralrolor.hotline.service.MessageCallback;
import com.ralrolor.hotline.service.message.ResultMessage;
import com.ralrolor.hotline.util.HotlineLogger;
import com.ralrolor.hotline.common.HotlinePrefs;

final class VersionUpdateCallback implements MessageCallback {

    final HotlinePrefs prefs;
    final int versionCode;

    VersionUpdateCallback(HotlinePrefs prefs, int versionCode) {
        this.prefs = prefs;
        this.versionCode = versionCode;
    }

    @Override
    public void onResult(ResultMessage result) {
        if (result != null && result.isSuccess()) {
            prefs.setLastVersionCode(String.valueOf(versionCode));
            HotlineLogger.info(AppHelper.TAG, "AppVersionUpdate - update version code " + versionCode);
        } else {
            HotlineLogger.info(AppHelper.TAG, "AppVersionUpdate - version update failed " + versionCode);
        }
    }
}
