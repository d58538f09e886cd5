/*
 * Hides MainActivityNew2's panel on any click by passing 1 to setPanelVisibility.
 */
package com.eldevan.ebz.ui.welcome;

import android.view.View;

/**
 * Touching MainActivityNew2's panel hides it.
 */
class PanelClickListener implements View.OnClickListener {

	private final MainActivityNew2 activity;

	PanelClickListener(MainActivityNew2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setPanelVisibility(1);
	}
}
