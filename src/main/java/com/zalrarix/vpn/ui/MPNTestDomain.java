/*
 * Runs a background HEAD request to the given URL and yields true only for status 200; any other
 * status or any exception yields false.
 */
package com.zalrarix.vpn.ui;

import android.os.AsyncTask;
import android.os.Debug;

import java.net.HttpURLConnection;
import java.net.URL;

class MPNTestDomain extends AsyncTask<String, Void, Boolean> {

    @Override
    protected Boolean doInBackground(String... strings) {

        if (Debug.isDebuggerConnected()) {
            Debug.waitForDebugger();
        }

        String url = strings[0];


        try {
            // This static setting turns off redirect following for every HttpURLConnection in the
            // process, so a 3xx reply counts as failure.
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection con =
                    (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(5000);
            con.setRequestMethod("HEAD");
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK)
                return true;
            else
                return false;
        } catch (Exception e) {
            return false;
        }

    }
}
