/*
 * Lists port items as single-choice rows, each showing the port name and a check mark only when
 * its item is selected. Tapping a row marks that item selected, clears every other item, then
 * redraws the list. Selection state therefore lives in the PortItem objects of the list passed in,
 * and getSelectedPort reads it back as an index.
 */
package com.zalrarix.vpn.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrarix.vpn.R;
import com.zalrarix.vpn.base.BaseActivity;
import com.zalrarix.vpn.model.PortItem;

import java.util.List;

public class PortListAdapter extends BaseAdapter {
	private Context context;
	private List<PortItem> portItems;

	public PortListAdapter(Context context, List<PortItem> portItems) {
		this.context = context;
		this.portItems = portItems;
	}

	@Override
	public int getCount() {
		return portItems.size();
	}

	@Override
	public Object getItem(int position) {
		return portItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the item's hashCode, so they are not guaranteed to be unique.
		return portItems.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = mInflater.inflate(R.layout.port_item, null);
		// The context must be a BaseActivity, which receives key events from every row; any other
		// context makes this cast throw.
		convertView.setOnKeyListener((BaseActivity)context);
		TextView portText = (TextView) convertView
				.findViewById(R.id.port_text);
		ImageView checkImage = (ImageView) convertView
				.findViewById(R.id.check_img);

		PortItem portItem = portItems.get(position);
		portText.setText(portItem.getPortName());
		if (portItem.isSelected())
		portText.setTextColor(context.getResources().getColor(
				R.color.test));

		else
		portText.setTextColor(context.getResources().getColor(
				R.color.test));

		checkImage.setVisibility(portItem.isSelected() ? View.VISIBLE
				: View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < portItems.size(); i++) {
					if (i == position)
						portItems.get(i).setSelected(true);
					else {
						portItems.get(i).setSelected(false);
					}
				}
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	public int getSelectedPort() {
		for (int i = 0; i < portItems.size(); i++) {
			if (portItems.get(i).isSelected())
				return i;
		}
		// With no item selected this returns 0, the same result as when the first port is
		// selected.
		return 0;
	}
}
