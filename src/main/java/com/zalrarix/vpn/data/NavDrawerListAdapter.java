/*
 * Supplies navigation drawer rows from a list of items and picks one of three layouts from each
 * item's type. A menu row shows a title and icon, an account row shows a title and subtitle, and
 * any other type becomes a separator. Each getView call inflates a fresh layout instead of reusing
 * convertView. Before building a row, it refreshes showrenew from the login result held by
 * SignUp_Activity, and the subscription row's colouring branches on that value.
 */
package com.zalrarix.vpn.data;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrarix.vpn.R;
import com.zalrarix.vpn.model.NavDrawerItem;
import com.zalrarix.vpn.ui.SignUp_Activity;

import java.util.ArrayList;

public class NavDrawerListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<NavDrawerItem> navDrawerItems;

	private static final int NAV_DRAWER_MENU_OPTION = 0;
	private static final int NAV_DRAWER_SEPARATOR = 1;
	private static final int NAV_DRAWER_ACCOUNT_OPTION = 2;
	/**
	 * Must equal the number of distinct values that getItemViewType returns, which is three.
	 */
	private static final int typeCount = 3;
public String showrenew;

	public NavDrawerListAdapter(Context context,
			ArrayList<NavDrawerItem> navDrawerItems) {
		this.context = context;
		this.navDrawerItems = navDrawerItems;
	}

	/**
	 * Any type other than menu option or account option falls through to the separator, so a new
	 * item type shows as a separator.
	 */
	@Override
	public int getItemViewType(int position) {
		NavDrawerItem item = navDrawerItems.get(position);
		if (item.getItemType().equals(NavDrawerItem.ITEM_TYPE.MENU_OPTION)){
			return NAV_DRAWER_MENU_OPTION;}
		else if (item.getItemType().equals(NavDrawerItem.ITEM_TYPE.ACCOUNT_OPTION))
			return NAV_DRAWER_ACCOUNT_OPTION;
		else
			return NAV_DRAWER_SEPARATOR;
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return typeCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NavDrawerItem item = navDrawerItems.get(position);
		int type = getItemViewType(position);
		try {
			 // Any exception, such as a null instance or a missing login result, is swallowed.
			 // showrenew then keeps its previous value, which starts as null.
			 showrenew = SignUp_Activity.instance.loginResultBean.ShowRenew;
		}catch (Exception e){}

		if (item != null) {
				if (type == NAV_DRAWER_MENU_OPTION) {
					LayoutInflater mInflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// Inflating with a null parent means the layout parameters declared on the XML
					// root are not applied.
					convertView = mInflater.inflate(R.layout.navigation_drawer_menu_item,
							null);
					TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
					ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
					if (item.getTitle().equals("SUBSCRIPTION")){
						Log.d("TITLE",""+item.getTitle());
						// Both branches apply the same colour resource and differ only in their
						// log tag.
						if (showrenew.equals("0")) {
							Log.d("TITLEAAAAA",""+showrenew);
							txtTitle.setTextColor(ContextCompat.getColor(context, R.color.test));}
						else {
							Log.d("TITLEPINKK",""+showrenew);
							txtTitle.setTextColor(ContextCompat.getColor(context, R.color.test));}

					}

					txtTitle.setText(item.getTitle());
					imgIcon.setImageResource(item.getIcon());
				} else if (type == NAV_DRAWER_ACCOUNT_OPTION){
					LayoutInflater mInflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = mInflater.inflate(R.layout.navigation_drawer_menu_item_account,
							null);
					TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
					TextView txtSubTitle = (TextView) convertView.findViewById(R.id.subtitle);

					txtTitle.setText(item.getTitle());
					txtSubTitle.setText(item.getSubTitle());
				} else {
					LayoutInflater mInflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = mInflater.inflate(R.layout.navigation_drawer_separator, null);
				}
		}
		// For a null item, the recycled view is returned unchanged, and it may itself be null.
		return convertView;
	}
}
