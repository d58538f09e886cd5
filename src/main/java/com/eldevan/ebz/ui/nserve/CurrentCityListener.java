package com.eldevan.ebz.ui.nserve;

import android.view.View;

/** Keeps the current area and loads its addresses. */
class CurrentCityListener implements View.OnClickListener {
	private final OneAddnActivity activity;

	CurrentCityListener(OneAddnActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadItems();
	}
}
