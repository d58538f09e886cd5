package com.eldevan.ebz.common.app;

import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.user.model.UserAccount;

/**
 * The account session and screen metrics as the settings, find-account and menu screens use them.
 * The account and the token answer from the session that login fills (AppSession).
 */
public class AppPrefs {

	public static String loginSession = "";
	public static float density = 1.0f;
	public static int screenWidth;
	public static int screenHeight;

	/** The logged-in account, its identity state that of the session's user; null while no one is logged in. */
	public static UserAccount getUser() {
		UserInfo info = AppSession.getUserInfo();
		if (info == null) {
			return null;
		}
		UserAccount account = new UserAccount();
		account.setAuthStatus(info.getState());
		return account;
	}

	/** Logging out passes null: the session's user goes with it. */
	public static void setUser(UserAccount account) {
		if (account == null) {
			AppSession.setUserInfo(null);
		}
	}

	/** The login token: the session number of the logged-in user; null while no one is logged in. */
	public static String getToken() {
		return AppSession.getUserInfo() == null ? null : AppSession.sn;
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
