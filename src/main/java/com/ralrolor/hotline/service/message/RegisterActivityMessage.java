package com.ralrolor.hotline.service.message;

/**
 * The user activity ping. A forced one is backlogged when it fails.
 */
public class RegisterActivityMessage extends BaseMessage {
    private boolean forceFetch;

    public void setForceFetch(boolean forceFetch) {
        this.forceFetch = forceFetch;
    }

    /**
     * True only when setForceFetch(true) was called; false by default.
     */
    public boolean shouldBacklogOnFailure() {
        return forceFetch;
    }
}
