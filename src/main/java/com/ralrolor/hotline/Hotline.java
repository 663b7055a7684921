package com.ralrolor.hotline;

/**
 * The chat library itself: its version, which InitHandler compares with the stored one.
 */
public class Hotline {
    /**
     * Starts at 1, so it differs from the 0 that HotlinePrefs reads before any version is stored.
     */
    private static final int SDK_VERSION_CODE = 1;

    public static int getSDKVersionCode() {
        return SDK_VERSION_CODE;
    }
}
