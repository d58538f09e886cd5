package com.eldevan.ebz.ui.nserve;

import android.content.DialogInterface;

/** Switches to the located area (province, city) and loads its addresses. */
class LocatedCityListener implements DialogInterface.OnClickListener {
	private final OneAddnActivity activity;
	private final String[] location;

	LocatedCityListener(OneAddnActivity activity, String[] location) {
		this.activity = activity;
		this.location = location;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.province = location[0];
		activity.city = location[1];
		activity.loadItems();
	}
}
