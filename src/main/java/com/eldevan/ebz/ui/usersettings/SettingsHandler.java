package com.eldevan.ebz.ui.usersettings;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The settings screen's handler: message 1 (sent when the screen opens) reloads the user's policies. */
class SettingsHandler extends Handler {
	private final UserSettingsActivity activity;

	SettingsHandler(UserSettingsActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			UserSettingsActivity.queryPolicies(activity);
		}
	}
}
