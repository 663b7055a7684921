/*
 * Carries the app's id, key and domain, fixed at construction, and four feature switches for agent
 * avatars, camera capture, push and picture messaging, each true by default.
 */
package com.ralrolor.hotline.service.message;

/**
 * Starts the library for an app: its id, key and the domain of its chat service.
 */
public class InitMessage extends BaseMessage {
    /**
     * Final and set only by the constructor, so one message describes one app setup.
     */
    private final String appId;
    private final String appKey;
    private final String domain;
    private boolean agentAvatarEnabled = true;
    private boolean cameraCaptureEnabled = true;
    private boolean pushEnabled = true;
    private boolean pictureMessagingEnabled = true;

    /**
     * Nothing here checks the three values, so a null passes through to whatever reads them.
     */
    public InitMessage(String appId, String appKey, String domain) {
        this.appId = appId;
        this.appKey = appKey;
        this.domain = domain;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getDomain() {
        return domain;
    }

    public boolean isAgentAvatarEnabled() {
        return agentAvatarEnabled;
    }

    public boolean isCameraCaptureEnabled() {
        return cameraCaptureEnabled;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public boolean isPictureMessagingEnabled() {
        return pictureMessagingEnabled;
    }
}
