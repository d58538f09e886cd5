/*
 * Returns the tapped city to the caller as a RESULT_OK intent with its province and name, then
 * finishes the list screen.
 */
package com.eldevan.ebz.ui.nserve;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.eldevan.ebz.city.model.CityInfo;

/** Returns the tapped city (extras "province" and "city"); the "当前城市" label row does nothing. */
class CityItemClickListener implements AdapterView.OnItemClickListener {
	private final CityListActivity activity;

	CityItemClickListener(CityListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CityInfo city = (CityInfo) parent.getItemAtPosition(position);
		// The row named 当前城市 is only a label, so a tap on it returns nothing and the list stays
		// open.
		if ("当前城市".equals(city.getName())) {
			return;
		}
		Intent data = new Intent();
		data.putExtra("province", city.getProvince());
		data.putExtra("city", city.getName());
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
