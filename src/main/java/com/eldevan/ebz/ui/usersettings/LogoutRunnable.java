package com.eldevan.ebz.ui.usersettings;

import com.eldevan.ebz.common.net.ApiClient;

import java.io.IOException;

/** Tells the server that the user logs out; runs off the main thread and nothing waits for it. */
class LogoutRunnable implements Runnable {
	LogoutRunnable(UserSettingsActivity activity) {
	}

	@Override
	public void run() {
		try {
			ApiClient.post("mobile/login.do?method=logout", null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
