/*
 * Checks TimeUtils.timeAgo wording and the StringUtil and CommonUtils helpers at hdpi density. It
 * also checks that GsonHelper writes and reads dates in UTC under a non-UTC default zone.
 */
package com.tordemex.konotor.common;

import static org.junit.Assert.*;


import com.ralrolor.hotline.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi")
public class TextAndTimeHelpersTest {
    private static final long SECOND = 1000, MINUTE = 60 * SECOND, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    /**
     * Formats a moment the given number of milliseconds before TimeUtils.getMillis().
     */
    private static String ago(long millis) {
        return TimeUtils.timeAgo(TimeUtils.getMillis() - millis);
    }

    @Test
    public void timeAgo() {
        // At most two units are named and smaller parts are dropped: 90.5 s reads as 1 minute and
        // 30 seconds, and 10 days plus an hour as just 10 days.
        assertEquals("1 minute and 30 seconds ago", ago(90 * SECOND + 500));
        assertEquals("2 hours and 5 minutes ago", ago(2 * HOUR + 5 * MINUTE + 30 * SECOND));
        assertEquals("1 day and 1 hour ago", ago(DAY + HOUR + MINUTE));
        assertEquals("10 days ago", ago(10 * DAY + HOUR));
        // Past two months only whole months are given: 61 days reads as 2 months and 400 days as
        // 13.
        assertEquals("More than 2 months ago", ago(61 * DAY + HOUR));
        assertEquals("More than 13 months ago", ago(400 * DAY + HOUR));
    }

    @Test
    public void stringAndCommonHelpers() {
        assertEquals("?, ?, ?", StringUtil.repeatJoin("?", ", ", 3));
        assertEquals("a-b", StringUtil.join(new String[] { "a", "b" }, "-"));
        assertTrue(StringUtil.isBlank(" \t") && StringUtil.isBlank(null));
        assertFalse(StringUtil.isBlank(" x"));
        assertEquals(314, CommonUtils.stringHash("a"));
        // At hdpi density 1.5, 256 dp is 384 px.
        assertEquals(384f, CommonUtils.dpToPixels(256, RuntimeEnvironment.getApplication()), 0f);
    }

    @Test
    public void jsonDatesAreUtcWhateverTheDeviceZone() {
        TimeZone zone = TimeZone.getDefault();
        // Kolkata is UTC+5:30, so a format that followed the default zone would show a different
        // hour. The default zone is restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            GsonHelper gson = new GsonHelper();
            // DAY milliseconds after the epoch is written as midnight UTC one day on and parses
            // back to the same Date.
            assertEquals("\"1970-01-02T00:00:00Z\"", gson.toJson(new Date(DAY)));
            assertEquals(new Date(DAY), gson.fromJson("\"1970-01-02T00:00:00Z\"", Date.class));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
