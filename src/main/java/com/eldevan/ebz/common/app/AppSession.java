package com.eldevan.ebz.common.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.eldevan.ebz.common.util.CityDatabase;
import com.eldevan.ebz.login.model.FiveElements;
import com.eldevan.ebz.login.model.UserInfo;

import com.telnevio.angelia.core.AngeliaManager;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The app's session: context, logged-in user, server sn, the server-URL setting, screen metrics
 * and city data. The callers reach the same value under several names; each is written once and
 * the other names point at it.
 */
public class AppSession {

	/** Java system property that points the app at its server (tests and the start command). */
	public static final String SERVER_URL_PROPERTY = "ebz.server.url";
	private static final String PREFS_NAME = "ebz_session";

	/** Server session number, sent with every request and refreshed from each response. */
	public static String sn;
	public static String token;
	public static String sessionId;
	public static String sessionToken;
	public static String userSn;
	public static long loginStateCode;
	public static int gestureErrorCount;
	public static boolean verifyCodeShown;

	public static float density = 1.0f;
	public static float screenDensity = 1.0f;
	public static int screenWidth;
	public static int screenHeight;

	/** Provinces, cities and districts, each with its level and parent. */
	public static List<Area> areas = new ArrayList<Area>();

	private static UserInfo userInfo;
	private static JSONArray bankList = new JSONArray();
	private static final CityInfo cityInfo = new CityInfo();
	private static final Map<String, Long> times = new HashMap<String, Long>();
	private static CityDatabase cityDatabase;
	private static AppSession instance;

	public static class Area {
		public long id;
		public long code;
		public long parentId;
		public long parentCode;
		public int level;
		public String name;

		@Override
		public String toString() {
			return name;
		}
	}

	/** The chosen or located city and the place the device was last located at. */
	public static class CityInfo {
		private String cityCode;
		private String cityName;
		private String province;
		private String city;
		private String district;
		private String latLng;

		public String getCityCode() {
			return cityCode;
		}

		public void setCityCode(String cityCode) {
			this.cityCode = cityCode;
		}

		public String getCityName() {
			return cityName;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public String getProvince() {
			return province;
		}

		public void setProvince(String province) {
			this.province = province;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getDistrict() {
			return district;
		}

		public void setDistrict(String district) {
			this.district = district;
		}

		public String getLatLng() {
			return latLng;
		}

		public void setLatLng(String latLng) {
			this.latLng = latLng;
		}
	}

	public static synchronized AppSession getInstance() {
		if (instance == null) {
			instance = new AppSession();
		}
		return instance;
	}

	public static Context getContext() {
		return MyApplication.appContext;
	}

	public static SharedPreferences getPreferences() {
		return getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The server's base URL: the system property ebz.server.url when set, else the "server_url"
	 * preference. There is no built-in address.
	 */
	public static String getServerUrl() {
		String url = System.getProperty(SERVER_URL_PROPERTY);
		if (url == null || url.length() == 0) {
			url = getContext() == null ? "" : getPreferences().getString("server_url", "");
		}
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}

	public static String getServerIp() {
		String host = Uri.parse(getServerUrl()).getHost();
		return host == null ? "" : host;
	}

	/** Demo mode answers requests from the asset files named in raw/demo_data_mapping. */
	public static boolean isDemoMode() {
		return getPreferences().getBoolean("demo_mode", false);
	}

	public static int getVersionCode() {
		try {
			Context context = getContext();
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	// ---- the logged-in user ----

	public static UserInfo getUserInfo() {
		return userInfo;
	}

	/** A login (a user set) starts the count of wrong gestures afresh. */
	public static void setUserInfo(UserInfo user) {
		userInfo = user;
		if (user != null) {
			gestureErrorCount = 0;
		}
	}

	public static UserInfo getUser() {
		return getUserInfo();
	}

	public static UserInfo getCurrentUser() {
		return getUserInfo();
	}

	public static UserInfo getLoginUser() {
		return getUserInfo();
	}

	public static UserInfo getLoginInfo() {
		return getUserInfo();
	}

	public static UserInfo getParentSession() {
		return getUserInfo();
	}

	public static void setUser(UserInfo user) {
		setUserInfo(user);
	}

	public static void setCurrentUser(UserInfo user) {
		setUserInfo(user);
	}

	public static void setLoginUser(UserInfo user) {
		setUserInfo(user);
	}

	public static void saveUserInfo(UserInfo user) {
		setUserInfo(user);
	}

	/** A per-install id that the server uses to recognise this device. */
	public static String getDeviceToken() {
		SharedPreferences prefs = getPreferences();
		String deviceToken = prefs.getString("device_token", null);
		if (deviceToken == null) {
			deviceToken = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("device_token", deviceToken).commit();
		}
		return deviceToken;
	}

	/** The push registration id that the push client reported, or null before it has. */
	public static String getRegistrationId() {
		return AngeliaManager.getRegId(getContext());
	}

	public static String getJPushRegistrationId() {
		return getRegistrationId();
	}

	/** The push alias: the logged-in user's customer number. */
	public static String getAlias() {
		return userInfo == null ? null : userInfo.getEcNo();
	}

	// ---- send times of verification codes, by key ----

	public static void saveTime(String key, long time) {
		times.put(key, time);
	}

	public static long getTime(String key) {
		Long time = times.get(key);
		return time == null ? 0L : time;
	}

	public static void putTime(String key, long time) {
		saveTime(key, time);
	}

	public static void setTimestamp(String key, long time) {
		saveTime(key, time);
	}

	public static void saveTimestamp(String key, long time) {
		saveTime(key, time);
	}

	public static void putTimestamp(String key, long time) {
		saveTime(key, time);
	}

	public static void saveLong(String key, long time) {
		saveTime(key, time);
	}

	public static void setLastSendTime(String key, long time) {
		saveTime(key, time);
	}

	public static void saveSmsSendTime(String key, long time) {
		saveTime(key, time);
	}

	// ---- banks and cities ----

	public static JSONArray getBankList() {
		return bankList;
	}

	public static void setBankList(JSONArray banks) {
		bankList = banks;
	}

	public static CityInfo getCityInfo() {
		return cityInfo;
	}

	public static CityInfo getCityPrefs() {
		return getCityInfo();
	}

	public static CityInfo getLocation() {
		return getCityInfo();
	}

	public static CityInfo getLocationInfo() {
		return getCityInfo();
	}

	public static synchronized CityDatabase getCityDatabase() {
		if (cityDatabase == null) {
			cityDatabase = new CityDatabase(getContext()).open();
		}
		return cityDatabase;
	}

	public static CityDatabase getCityDao() {
		return getCityDatabase();
	}

	public static CityDatabase getDatabase() {
		return getCityDatabase();
	}

	public static CityDatabase getDbHelper() {
		return getCityDatabase();
	}

	// ---- the same values read through the instance ----

	public String getString(int resId) {
		return getContext().getString(resId);
	}

	public String getMobile() {
		return userInfo == null ? null : userInfo.getMobile();
	}

	public String getCustMobile() {
		return getMobile();
	}

	public String getMobileNo() {
		return getMobile();
	}

	public String getLoginMobile() {
		return getMobile();
	}

	public String getInputMobile() {
		return getMobile();
	}

	public String getUserId() {
		return userInfo == null ? null : userInfo.getUserAccount();
	}

	public String getEcNo() {
		return userInfo == null ? null : userInfo.getEcNo();
	}

	public FiveElements getFiveElements() {
		return userInfo == null ? null : userInfo.getFiveElements();
	}

	/** The user's level (1 to 5) that the server sends as userLevel. */
	public int getUserLevel() {
		return userInfo == null ? 0 : userInfo.getCount();
	}

	public int getAuthLevel() {
		return getUserLevel();
	}

	/** "Y" once the user's identity has been authenticated, "N" before. */
	public String getIdentityFlag() {
		return userInfo == null ? null : userInfo.getState();
	}

	public void setAuthenticated(String flag) {
		if (userInfo != null) {
			userInfo.setState(flag);
		}
	}

	public String getAbssid() {
		return sessionId;
	}

	public String getCityCode() {
		return cityInfo.getCityCode();
	}

	public void setCityCode(String code) {
		cityInfo.setCityCode(code);
	}

	public String getCityName() {
		return cityInfo.getCityName();
	}

	public void setCityName(String name) {
		cityInfo.setCityName(name);
	}

	public String getCity() {
		return getCityName();
	}

	public void startPush() {
		AngeliaManager.init(getContext());
	}
}
