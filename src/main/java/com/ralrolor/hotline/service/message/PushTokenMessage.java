package com.ralrolor.hotline.service.message;

/**
 * Carries the push (GCM) token to register for the user.
 */
public class PushTokenMessage extends BaseMessage {
    /**
     * Null until setGcmToken is called; the token is kept as given.
     */
    private String gcmToken;

    public String getGcmToken() {
        return gcmToken;
    }

    public void setGcmToken(String gcmToken) {
        this.gcmToken = gcmToken;
    }
}
