package com.eldevan.ebz.ui.nserve;

import android.content.DialogInterface;

/** Keeps the current area and loads its addresses. */
class CurrentCityListener implements DialogInterface.OnClickListener {
	private final OneAddnActivity activity;

	CurrentCityListener(OneAddnActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.loadItems();
	}
}
