/*
 * Application subclass that stores itself in static fields when created, giving app-wide access to
 * a lazily built Volley request queue, an image loader over that queue, and static helpers for one
 * private preferences file. Requests added through either addToRequestQueue overload carry a tag,
 * which cancelPendingRequests uses to cancel them as a group. The static preference helpers and
 * getApplication read the stored instance, so they depend on onCreate having run first.
 */
package com.zalrarix.vpn.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class AppController extends MultiDexApplication {
    public static final String TAG = "AppController";
    public static String SHARED_PREF_NAME = "HOOT_PREF";

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    /**
     * Both fields get the same instance in onCreate and stay null until then.
     */
    private static AppController mInstance, myApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        myApplication = this;
    }

    public static AppController getApplication() {
        return myApplication;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Built on the first call from the application context, so the queue is not tied to any
     * activity; later calls return that same queue.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    public static void setSharedPrefString(String strKey, String strValue) {
        // All static preference helpers use the "HOOT_PREF" file in private mode and default
        // to "", 0 or false for keys never set.
        SharedPreferences pre = myApplication.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString(strKey, strValue);
        editor.commit();
    }

    public static String getSharedPrefString(String strKey) {
        SharedPreferences pre = myApplication.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return pre.getString(strKey, "");
    }

    public static int getSharedPrefInteger(String strKey) {
        SharedPreferences pre = myApplication.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return pre.getInt(strKey, 0);
    }

    public static void setSharedPrefInteger(String strKey, int iValue) {
        SharedPreferences pre = myApplication.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt(strKey, iValue);
        editor.commit();
    }

    public static boolean getStatus(String strKey) {
        SharedPreferences pre = myApplication.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return pre.getBoolean(strKey, false);

    }

    public static void setStatus(String strKey, boolean iValue) {
        SharedPreferences pre = myApplication.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean(strKey, iValue);
        editor.commit();
    }

    /**
     * getRequestQueue runs first so that mRequestQueue is non-null before the loader is built on
     * it; the loader keeps bitmaps in an LruBitmapCache and is created once.
     */
    public ImageLoader getImageLoader() {
        getRequestQueue();
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(mRequestQueue, new LruBitmapCache());
        }
        return this.mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so such requests are cancelled together with
        // those from the one-argument overload.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * The OK button's listener is empty; pressing it just dismisses the dialog.
     */
    public static void showAlert(Activity context, String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setMessage(msg);
        alertDialog.setButton("OK", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialog.show();
    }

    /**
     * A network that is connected or still connecting counts as online; no active network, or an
     * exception during the lookup, gives false.
     */
    public static boolean isOnline(Context ctx) {

        ConnectivityManager cm =
                (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Does nothing when the queue was never created, since no requests can be pending then.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
