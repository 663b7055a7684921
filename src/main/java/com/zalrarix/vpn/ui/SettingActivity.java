/*
 * Shows a list of four protocol and port choices and pre-selects the one whose index matches the
 * cached selection. When back is pressed, it writes the adapter's selection back to the cache.
 * Layout and orientation depend on whether the device is a tablet.
 */
package com.zalrarix.vpn.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.ListView;

import com.zalrarix.vpn.R;
import com.zalrarix.vpn.base.BaseActivity;
import com.zalrarix.vpn.data.PortListAdapter;
import com.zalrarix.vpn.model.PortItem;
import com.zalrarix.vpn.utils.CacheUtils;
import com.zalrarix.vpn.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity {

    private ListView portListView;
    private PortListAdapter portListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CommonUtils.isTablet(this)) {
            setContentView(R.layout.setting_tab);
            // Tablets follow the sensor, so any orientation is allowed; on phones the requested
            // orientation is left unchanged.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setContentView(R.layout.setting_activity);
        }

        setUi();
    }

    private void setUi() {
        setupToolbar();
        setToolbarTitle(toolbar, getString(R.string.nav_menu_setting));
        toolbar.setBackgroundColor(getResources().getColor(R.color.newone));
        initializeComponent();
    }

    private void initializeComponent() {

        portListView = (ListView) findViewById(R.id.listview);
        List<PortItem> itemList = new ArrayList<PortItem>();
        int selectedPort = CacheUtils.getSelectedPort(this);

        itemList.add(new PortItem(0, "UDP 1194", false));
        itemList.add(new PortItem(1, "UDP 4096", false));
        itemList.add(new PortItem(2, "TCP 443", false));
        itemList.add(new PortItem(3, "TCP 1194", false));


        // The cached port is matched by list position, which equals each item's id here; for
        // example, a cached 2 marks TCP 443. A value outside 0 to 3 leaves nothing selected.
        for (int ii = 0; ii < itemList.size(); ii++) {

            if (selectedPort == ii) {
                itemList.get(ii).setSelected(true);
        }
        }


        portListAdapter = new PortListAdapter(SettingActivity.this, itemList);

        portListView.setAdapter(portListAdapter);
    }

    @Override
    public void onBackPressed() {
        // Stores the adapter's current selection before the default back handling runs.
        CacheUtils.setSelectedPort(this,portListAdapter.getSelectedPort());
        super.onBackPressed();
    }
}
