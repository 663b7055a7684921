package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase's RemoteMessage: a push as delivered, with its data pairs. Built with
 * RemoteMessage.Builder, as the push service would.
 */
public class RemoteMessage {

    private final Map<String, String> mData;

    private RemoteMessage(Map<String, String> data) {
        mData = Collections.unmodifiableMap(new HashMap<String, String>(data));
    }

    public Map<String, String> getData() {
        return mData;
    }

    /**
     * The to address is dropped, and there is no getTo() as in Firebase's RemoteMessage.
     */
    public static class Builder {

        private final Map<String, String> mData = new HashMap<String, String>();

        /** to: the address the push was sent to (the sender id). */
        public Builder(String to) {
        }

        public Builder addData(String key, String value) {
            mData.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(mData);
        }
    }
}
