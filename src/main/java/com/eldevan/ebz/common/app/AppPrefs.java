package com.eldevan.ebz.common.app;

import com.eldevan.ebz.user.model.UserAccount;

/**
 * The account session and screen metrics as the settings, find-account and menu screens use them.
 */
public class AppPrefs {

	public static String loginSession = "";
	public static float density = 1.0f;
	public static int screenWidth;
	public static int screenHeight;

	private static UserAccount user;

	public static UserAccount getUser() {
		return user;
	}

	public static void setUser(UserAccount account) {
		user = account;
	}

	/** The login token; null while no one is logged in. */
	public static String getToken() {
		return loginSession == null || loginSession.length() == 0 ? null : loginSession;
	}

	/** The version code recorded by AppVersion.setVersionCode, or 0 before any check. */
	public static int getAppVersionCode() {
		return AppSession.getPreferences().getInt("checked_version_code", 0);
	}

	public static AppSession.CityInfo getCurrentArea() {
		return AppSession.getCityInfo();
	}

	public static void saveTime(String key, long time) {
		AppSession.saveTime(key, time);
	}
}
