package com.eldevan.ebz.common.app;

/**
 * The installed version code, and the one recorded at the last version check.
 */
public class AppVersion {

	public static int getVersionCode() {
		return AppSession.getVersionCode();
	}

	/** Records the version code that the last version check ran for. */
	public static void setVersionCode(int versionCode) {
		AppSession.getPreferences().edit().putInt("checked_version_code", versionCode).commit();
	}

	/** The location saved as "province&city", or null when none is. */
	public static String getSavedLocation() {
		return AppSession.getPreferences().getString("saved_location", null);
	}
}
