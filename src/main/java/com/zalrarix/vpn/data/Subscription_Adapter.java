/*
 * Feeds a RecyclerView with subscription entries, one row per entity in the list passed in. Each
 * row's description and price text are chosen by comparing the entity's google id against five
 * fixed product ids. The view holder caches just those two text views for binding.
 */
package com.zalrarix.vpn.data;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrarix.vpn.Entity.Subscription_Entity;
import com.zalrarix.vpn.R;

import java.util.ArrayList;

public class Subscription_Adapter extends RecyclerView.Adapter<Subscription_Adapter.ItemViewHolder> {
    
    Activity activity;
    SharedPreferences preferences2;
    SharedPreferences.Editor dev;
    String user_id, doctor_name, from_id, doctor_id, answer_from_id;
    String action = "doctorProfile";
    public static final String Prefs_remember_value = "UserTypeValues";
    /**
     * The constructor replaces this with the caller's list, held by reference, so later changes to
     * that list show up here.
     */
    ArrayList<Subscription_Entity> subscriptions = new ArrayList<>();

    public Subscription_Adapter(Activity activity, ArrayList<Subscription_Entity> subscriptions) {
        this.activity = activity;
        this.subscriptions = subscriptions;
    }

    @Override
    public Subscription_Adapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the row layout's XML layout parameters are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscription_item, null);
        return new ItemViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // String concatenation turns a null id into the text "null", which matches none of the ids
        // below.
        String googleId = subscriptions.get(position).getGoogleid() + "";
        // Each id is checked on its own. An id that matches none leaves both texts untouched, so a
        // recycled holder keeps whatever it last showed. For example, mpn.vpn.single.3 sets the
        // three-month description and HKD 150.00.
        if (googleId.equals("mpn.vpn.single.0")){
            holder.description.setText("Single Country 4 Day Pass");
            holder.amount.setText("HKD 00.00");
        }
        if (googleId.equals("mpn.vpn.single.1")){
            holder.description.setText("Single Country One Month Subscription");
            holder.amount.setText("HKD 55.00");
        }
        if (googleId.equals("mpn.vpn.single.3")){
            holder.description.setText("Single Country Three Month Subscription");
            holder.amount.setText("HKD 150.00");
        }
        if (googleId.equals("mpn.vpn.single.6")){
            holder.description.setText("Single Country Six Month Subscription");
            holder.amount.setText("HKD 270.00");
        }
        if (googleId.equals("mpn.vpn.single.12")){
            holder.description.setText("Single Country Twelve Month Subscription");
            holder.amount.setText("HKD 490.00");
        }
    }

    @Override
    public int getItemCount() {
        // The row count reads the list size directly, so changes to the list appear only after a
        // notify call.
        return subscriptions.size();
    }

    /**
     * Only description and amount are looked up; the other fields stay null.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView doctor_specialist;
        ImageView doctor_image;
        View view;
        RelativeLayout doctor_container;

        TextView description, amount;

        public ItemViewHolder(View view) {
            super(view);

            description = (TextView) view.findViewById(R.id.description);
            amount = (TextView) view.findViewById(R.id.amount);

        }
    }
}
