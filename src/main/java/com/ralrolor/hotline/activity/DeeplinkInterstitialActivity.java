package com.ralrolor.hotline.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ralrolor.hotline.util.HotlineLogger;
import com.ralrolor.hotline.util.StringUtil;

/**
 * Opened by a tapped notification: opens the message's link (kon_m_url), or the app when the push
 * asks for that (LAUNCH_APP_ON_CLICK) or carries no link, and closes.
 */
public class DeeplinkInterstitialActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String link = getIntent().getStringExtra("kon_m_url");
        Intent target;
        // The app's launch screen is used when the push asks for it or the link is blank.
        if (getIntent().getBooleanExtra("LAUNCH_APP_ON_CLICK", false) || StringUtil.isBlank(link)) {
            target = getPackageManager().getLaunchIntentForPackage(getPackageName());
        } else {
            target = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        }
        // getLaunchIntentForPackage gives null when the app has no launch screen; then nothing
        // opens.
        if (target != null) {
            try {
                // A new task, since this screen finishes at once and the target must not depend on
                // it.
                startActivity(target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                HotlineLogger.warn("HOTLINE", "Nothing opens " + link);
            }
        }
        // Always finishes, whether or not anything opened.
        finish();
    }
}
