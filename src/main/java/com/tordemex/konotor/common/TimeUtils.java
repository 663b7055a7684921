/*
 * Turns an epoch time in milliseconds into an English phrase for how long ago it was, measured
 * against the current UTC calendar time.
 */
package com.tordemex.konotor.common;

import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimeUtils {

    public static String timeAgo(long timeInMillis) {
        long diff = getMillis() - timeInMillis;
        // Seconds, minutes and hours wrap into their unit, so 90,061,000 ms gives 1 day, 1 hour, 1
        // minute and 1 second.
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        // Days do not wrap, so a difference of 400 days reads as "More than 13 months ago".
        long diffDays = diff / (24 * 60 * 60 * 1000);

        String dayStr = diffDays == 1 ? "day" : "days";
        String hourStr = diffHours == 1 ? "hour" : "hours";
        String minuteStr = diffMinutes == 1 ? "minute" : "minutes";
        String secondStr = diffSeconds == 1 ? "second" : "seconds";

        // Months are whole 30-day blocks: 45 days gives "More than 1 month ago".
        if (diffDays > 30) {
            int months = (int) diffDays / 30;
            return "More than " + months + " " + (months == 1 ? "month" : "months") + " ago";
        }

        if (diffDays >= 7) {
            return diffDays + " days ago";
        }

        if (diffDays >= 1) {
            // With the example above this returns "1 day and 1 hour ago"; minutes and seconds are
            // dropped.
            return diffDays + " " + dayStr + " and " + diffHours + " " + hourStr + " ago";
        }

        if (diffHours >= 1) {
            return diffHours + " " + hourStr + " and " + diffMinutes + " " + minuteStr + " ago";
        }

        // Under an hour, for example 125,000 ms, gives "2 minutes and 5 seconds ago".
        return diffMinutes + " " + minuteStr + " and " + diffSeconds + " " + secondStr + " ago";
    }

    public static long getMillis() {
        try {
            return new GregorianCalendar(TimeZone.getTimeZone("UTC")).getTimeInMillis();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
