/*
 * Closes the screen on tap by calling finish directly rather than onBackPressed.
 */
package com.eldevan.ebz.ui.nserve;

import android.app.Activity;
import android.view.View;

/** Closes the screen. */
class BackClickListener implements View.OnClickListener {
	private final Activity activity;

	BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
