/*
 * Holds log texts; {{resource_name}} is a placeholder left for the caller to replace, and toString
 * returns the raw text.
 */
package com.ralrolor.hotline.common;

public enum LogMessages {
    THEME_ATTRIBUTE_MISSING("Hotline theme attribute {{resource_name}} is missing. Please add it to the theme of the Hotline screens.");

    private final String message;

    LogMessages(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
