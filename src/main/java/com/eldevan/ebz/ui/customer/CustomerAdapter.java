/*
 * Lists service centers by name in a ListView, reusing row views through a holder kept in each
 * view's tag. setCities swaps the backing list and triggers a redraw.
 */
package com.eldevan.ebz.ui.customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.model.ServiceCenter;

import java.util.List;

public class CustomerAdapter extends BaseAdapter {

	private List<ServiceCenter> cities;
	private Context context;

	public CustomerAdapter(Context context, List<ServiceCenter> cities) {
		super();
		this.context = context;
		this.cities = cities;
	}

	public void setCities(List<ServiceCenter> cities) {
		this.cities = cities;
		// Without this notification the ListView keeps its old count and rows until something else
		// refreshes it.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// A view is inflated only when none is recycled, and its TextView is cached in the tag, so
		// scrolling avoids a findViewById per row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ebz_customer_center_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.label = (TextView) convertView
					.findViewById(R.id.customer_center_list_item_textview);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.label.setText(cities.get(position).getName());

		return convertView;
	}

	class ViewHolder {
		TextView label;
	}
}
