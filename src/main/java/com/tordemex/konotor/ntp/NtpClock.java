package com.tordemex.konotor.ntp;

/**
 * The network time: how far the device clock is off, in milliseconds (Integer.MIN_VALUE while
 * not known).
 */
public class NtpClock {
    /**
     * Network time minus device time, in ms, so a positive value means the device clock is behind.
     */
    private final long offset;

    public NtpClock(long offset) {
        this.offset = offset;
    }

    public long getOffset() {
        return offset;
    }
}
