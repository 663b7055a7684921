package com.ralrolor.hotline.util;

import com.ralrolor.hotline.common.LogMessages;

/**
 * Warns of a theme attribute whose name can't be read, naming it by its id.
 */
class MissingThemeAttrTask implements Runnable {
    private final int attrId;

    MissingThemeAttrTask(int attrId) {
        this.attrId = attrId;
    }

    @Override
    public void run() {
        // The id is shown in hex with no leading zeros, so 255 becomes 0xff.
        HotlineLogger.warn("HOTLINE", LogMessages.THEME_ATTRIBUTE_MISSING.toString()
                .replace("{{resource_name}}", "0x" + Integer.toHexString(attrId)));
    }
}
