/*
 * Feeds a ListView with city entries, drawing header rows (a one-character name or the
 * current-city marker) in a small white-on-color style and ordinary cities in larger black text.
 * At construction it scans the list for header entries, which are the ones with an empty code, and
 * maps each index letter to that header's row. Callers read this map through getLetterPositions to
 * jump the list. The list is held by reference, not copied.
 */
package com.eldevan.ebz.ui.customer;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.model.CityEntry;

import java.util.HashMap;
import java.util.List;

public class CityListAdapter extends BaseAdapter {

	/**
	 * Index letter to row position of its header. A letter with no header row has no key, and if
	 * two headers share a letter the later row wins because put overwrites.
	 */
	private HashMap<String, Integer> letterPositions;
	private List<CityEntry> cities;
	private Context context;

	public CityListAdapter(Context context, List<CityEntry> cities,
			String[] letters) {
		super();
		this.context = context;
		this.cities = cities;

		letterPositions = new HashMap<String, Integer>();
		// 记录每一个字母标题所在的位置，在通过索引快速查询时候会用到
		for (int i = 0; i < letters.length; i++) {
			// Costs letters × rows comparisons: 22 letters over 400 rows is 8800 checks, repeated
			// each time an adapter is built.
			for (int j = 0; j < cities.size(); j++) {
				// getCode and getLetter must not return null here, or equals throws.
				if (cities.get(j).getCode().equals("")) {
					if (cities.get(j).getLetter().equalsIgnoreCase(letters[i])) {
						letterPositions.put(letters[i], j);
					}
				}
			}
		}
	}

	public HashMap<String, Integer> getLetterPositions() {
		return letterPositions;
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

		String cityName = cities.get(position).getName();

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ebz_city_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.label = (TextView) convertView
					.findViewById(R.id.textView1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Row views are recycled, so both branches must set background, color and size, or a
		// recycled header would keep its look on a city row. A name "A" (length 1) gets 14sp
		// header styling, while a two-character city name gets 20sp.
		if (cityName.length() == 1 || cityName.equals("当前城市")) {//字母标题或当前城市标题
			convertView.setBackgroundResource(R.color.button_default);
			viewHolder.label.setTextColor(context.getResources().getColor(
					R.color.solid_white));
			viewHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		} else {
			convertView.setBackgroundResource(R.color.solid_white);
			viewHolder.label.setTextColor(context.getResources().getColor(
					R.color.black));
			viewHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		}
		convertView.requestLayout();
		viewHolder.label.setText(cityName);

		return convertView;
	}

	static class ViewHolder {
		TextView label;
	}
}
