package com.eldevan.ebz.ui.nserve;

import android.view.View;

/** Switches to the located area (province, city) and loads its addresses. */
class LocatedCityListener implements View.OnClickListener {
	private final OneAddnActivity activity;
	private final String[] location;

	LocatedCityListener(OneAddnActivity activity, String[] location) {
		this.activity = activity;
		this.location = location;
	}

	@Override
	public void onClick(View v) {
		activity.province = location[0];
		activity.city = location[1];
		activity.loadItems();
	}
}
