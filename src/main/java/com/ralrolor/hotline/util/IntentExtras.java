package com.ralrolor.hotline.util;

import android.content.Intent;
import android.os.Bundle;

/**
 * Reads numeric extras. A push hands its data on as strings (NotificationHelper.toBundle), so a
 * numeric string is read as its number; a missing or unreadable extra reads as 0.
 */
public class IntentExtras {

    public static int getIntExtra(Intent intent, String key) {
        // A narrowing cast: a value beyond int range keeps only its low 32 bits.
        return (int) getLongExtra(intent, key);
    }

    public static long getLongExtra(Intent intent, String key) {
        Bundle extras = intent.getExtras();
        Object value = extras == null ? null : extras.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                // trim lets a number with surrounding spaces still parse, so " 42 " gives 42.
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
