package com.eldevan.ebz.ui.welcome;

import android.view.View;

/**
 * Opens MainActivityNew2's drawer when closed and closes it when open.
 */
class DrawerToggleListener implements View.OnClickListener {

	private final MainActivityNew2 activity;

	DrawerToggleListener(MainActivityNew2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.drawer.toggle();
	}
}
