package com.eldevan.ebz.ui.usersettings;

import android.content.DialogInterface;

/** Logs out once the user confirms. */
class LogoutConfirmListener implements DialogInterface.OnClickListener {
	private final UserSettingsActivity activity;

	LogoutConfirmListener(UserSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.logout();
	}
}
