/*
 * Holds the settings screen and, on a click, calls its logout(); what logging out involves is up
 * to that method.
 */
package com.eldevan.ebz.ui.usersettings;

import android.view.View;

/** Logs out once the user confirms. */
class LogoutConfirmListener implements View.OnClickListener {
	private final UserSettingsActivity activity;

	LogoutConfirmListener(UserSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.logout();
	}
}
