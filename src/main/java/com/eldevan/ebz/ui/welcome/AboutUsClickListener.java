package com.eldevan.ebz.ui.welcome;

import android.app.Activity;
import android.view.View;

/**
 * The about screen's back button: closes the screen.
 */
class AboutUsClickListener implements View.OnClickListener {

	private final Activity activity;

	AboutUsClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
