package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's FirebaseInstanceId: the push token of this app instance, made once per
 * process the first time it is asked for, as the push service would hand it out.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId sInstance;

    private String mToken;

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    public synchronized String getToken() {
        if (mToken == null) {
            // A new random token each process, never null; Firebase's token persists across
            // restarts and can be null at first.
            mToken = UUID.randomUUID().toString().replace("-", "");
        }
        return mToken;
    }
}
