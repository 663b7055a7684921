/*
 * Checks that ThemeUtil returns a resource colour or the caller's default. It also checks that a
 * theme attribute lookup gives the attribute's id, or -1 plus a HOTLINE log warning naming the
 * attribute, or its hex id for 0x7f01ffff.
 */
package com.ralrolor.hotline.util;

import static org.junit.Assert.*;

import android.app.Application;

import com.ralrolor.hotline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ThemeUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * True if any HOTLINE log line contains the text.
     */
    private boolean warned(String text) {
        return ShadowLog.getLogsForTag("HOTLINE").stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void colourOrDefault() {
        assertEquals(0xFF1E88E5, ThemeUtil.getColorOrDefault(app, R.color.hotline_notification_accent_color, 7));
        // No colour is found for id 0x7f04ffff, so the default 7 comes back.
        assertEquals(7, ThemeUtil.getColorOrDefault(app, 0x7f04ffff, 7));
    }

    @Test
    public void themeAttributeFoundOrWarnedMissing() throws Exception {
        app.setTheme(android.R.style.Theme_Material_Light);
        assertTrue(ThemeUtil.getThemeAttrIdStrict(app, android.R.attr.textAppearanceLarge) > 0);
        // The Material Light theme gives no value for maxLines, so -1 comes back and a warning is
        // logged.
        assertEquals(-1, ThemeUtil.getThemeAttrIdStrict(app, android.R.attr.maxLines));
        assertTrue(warned("attribute maxLines is missing"));
        ThemeUtil.getThemeAttrIdStrict(app, 0x7f01ffff);
        // Polls the log for up to two seconds (100 times 20 ms) before asserting.
        for (int i = 0; i < 100 && !warned("0x7f01ffff"); i++) {
            Thread.sleep(20);
        }
        assertTrue(warned("attribute 0x7f01ffff is missing"));
    }
}
