/*
 * Opens settings through Home's menu6 entry and builds SettingActivity from the intent that click
 * started. It then checks that the port list marks the saved port, that a tap moves the mark, and
 * that the choice reaches CacheUtils only on back.
 */
package com.zalrarix.vpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrarix.vpn.Accounts;
import com.zalrarix.vpn.R;
import com.zalrarix.vpn.utils.CacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Builds fresh rows with getView(i, null, list) and joins each port label, adding "*" where
     * the check image is visible. For example, "UDP 4096*" marks position 1.
     */
    private static String checked(ListView list) {
        String ports = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            ports += ((TextView) row.findViewById(R.id.port_text)).getText()
                    + (row.findViewById(R.id.check_img).getVisibility() == View.VISIBLE ? "*" : "") + ",";
        }
        return ports;
    }

    @Test
    public void portsShowTheSavedOneAndBackSavesTheTappedOne() {
        HomeActivity home = Accounts.home(Accounts.login(1, "1"));
        CacheUtils.setSelectedPort(home, 1);
        home.findViewById(R.id.menu6).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(home.getString(R.string.nav_menu_setting),
                ((TextView) settings.findViewById(R.id.toolbar_title)).getText().toString());
        ListView list = (ListView) settings.findViewById(R.id.listview);
        assertEquals("UDP 1194,UDP 4096*,TCP 443,TCP 1194,", checked(list));

        // Tapping the fourth row moves the mark once the looper runs, but the saved port stays 1
        // until back is pressed.
        list.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("UDP 1194,UDP 4096,TCP 443,TCP 1194*,", checked(list));
        assertEquals(1, CacheUtils.getSelectedPort(settings));
        settings.onBackPressed();
        assertEquals(3, CacheUtils.getSelectedPort(settings));
        assertTrue(settings.isFinishing());
    }
}
