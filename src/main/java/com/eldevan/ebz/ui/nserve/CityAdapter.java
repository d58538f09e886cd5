package com.eldevan.ebz.ui.nserve;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevan.ebz.city.model.CityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the cities of the city screen, one name a row. Setting the data also records, in the
 * screen's index map, the first row of each pinyin letter for the letter bar.
 */
class CityAdapter extends BaseAdapter {
	private final CityListActivity activity;
	private List<?> cities = new ArrayList<Object>();

	CityAdapter(CityListActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	void setData(List<?> cities) {
		this.cities = cities;
		activity.indexMap.clear();
		for (int i = cities.size() - 1; i >= 0; i--) {
			activity.indexMap.put(((CityInfo) cities.get(i)).getLetter(), i);
		}
		notifyDataSetChanged();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1,
					parent, false);
		}
		((TextView) convertView).setText(((CityInfo) cities.get(position)).getName());
		return convertView;
	}
}
