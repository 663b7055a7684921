/*
 * Binds one row for each plan id through Subscription_Adapter and checks the description and price
 * text each id produces.
 */
package com.zalrarix.vpn.data;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.zalrarix.vpn.Entity.Subscription_Entity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionAdapterTest {

    @Test
    public void eachPlanShowsItsTextAndPrice() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ArrayList<Subscription_Entity> plans = new ArrayList<>();
        // There are six ids, the last with suffix 24. The expected output has five labelled rows
        // and a sixth with both fields empty, so that id binds blank text.
        for (String n : "0 1 3 6 12 24".split(" ")) {
            plans.add(new Subscription_Entity("mpn.vpn.single." + n));
        }
        Subscription_Adapter adapter = new Subscription_Adapter(activity, plans);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row gets a new holder, created with view type 0 in a throwaway FrameLayout
            // parent, so no row reuses another row's text.
            Subscription_Adapter.ItemViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
            adapter.onBindViewHolder(row, i);
            rows.append(row.description.getText()).append(" = ").append(row.amount.getText()).append('\n');
        }
        // Prices are compared as displayed, including the currency prefix and two decimal places.
        assertEquals("Single Country 4 Day Pass = HKD 00.00\n"
                + "Single Country One Month Subscription = HKD 55.00\n"
                + "Single Country Three Month Subscription = HKD 150.00\n"
                + "Single Country Six Month Subscription = HKD 270.00\n"
                + "Single Country Twelve Month Subscription = HKD 490.00\n = \n", rows.toString());
    }
}
