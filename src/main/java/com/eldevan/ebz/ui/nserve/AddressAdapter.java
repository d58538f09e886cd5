/*
 * Serves the activity's items list to the list view, reading activity.items on each call instead
 * of keeping its own copy.
 */
package com.eldevan.ebz.ui.nserve;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Map;

/** Lists the screen's address entries: name, then address. */
class AddressAdapter extends BaseAdapter {
	private final OneAddnActivity activity;

	AddressAdapter(OneAddnActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.items.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a view is inflated only when the list offers none to reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2,
					parent, false);
		}
		// Each item is read as a map; name fills the first text line and address the second.
		Map<?, ?> item = (Map<?, ?>) getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(text(item, "name"));
		((TextView) convertView.findViewById(android.R.id.text2)).setText(text(item, "address"));
		return convertView;
	}

	/**
	 * Looks the key up in the map; a missing key or null value gives "", so a row never shows
	 * "null".
	 */
	static String text(Map<?, ?> item, String key) {
		Object value = item.get(key);
		return value == null ? "" : value.toString();
	}

	/** A missing value shows as empty text. */
	static String text(String value) {
		return value == null ? "" : value;
	}
}
