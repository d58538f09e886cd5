/*
 * Keeps app flags and login data in the SharedPreferences that AppSession supplies, and every
 * setter writes with a synchronous commit. Saved user names and passwords pass through CryptoUtil
 * with aesKey. saveLoginUserName writes the LOGIN_USER_NAME_LOG marker, and getLoginUserName reads
 * it to decide whether to decrypt. isDeviceRooted keeps its answer in rootCheckResult, so the su
 * files are checked at most once per process. The methods after the alias note only forward to the
 * ones above.
 */
package com.eldevan.ebz.common.app;

import android.content.SharedPreferences;

import com.eldevan.ebz.common.net.CryptoUtil;

import java.io.File;

public class AppPreferences {

	/**
	 * Read once when the class loads, so AppSession must already return its preferences before any
	 * method here is first called.
	 */
	private static SharedPreferences prefs = AppSession.getPreferences();
	private static String aesKey = "REPLACE_WITH_KEY";
	private static String encryptedLoginUserName;
	/**
	 * -1 means not yet checked, 1 rooted and 0 not rooted; only isDeviceRooted writes it.
	 */
	private static int rootCheckResult = -1;//是否root判断结果，用于降低读文件，提升效率。

	public static void setStartFirst(int flag){
		SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("START_FIRST", flag);
		editor.commit();
	}
	public static int getStartFirst(){
		// Returns -1 while START_FIRST has never been written.
		return prefs.getInt("START_FIRST", -1);
	}
	
	/**
	 * 保存登录密码
	 * 
	 * @param loginUserPwd
	 */
	public static void saveLoginPassword(String loginUserPwd) {
		SharedPreferences.Editor editor = prefs.edit();
		// Null or empty input writes nothing and skips the commit.
		if (loginUserPwd != null && !"".equals(loginUserPwd)) {

			String pwdDecode = null;

			try {
				pwdDecode = CryptoUtil.decrypt(loginUserPwd, aesKey);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// There are three cases. Plain text such as "abc" fails to decrypt, so pwdDecode is
			// null and the encrypted form is stored. Text that decrypts to some other value is
			// taken as already encrypted and stored unchanged. Both of these cases set
			// LOGIN_USER_PWD_ENC to true; only text that decrypts to itself is stored as given,
			// without touching that flag.
			if (loginUserPwd.equals(pwdDecode)) {
				editor.putString("LOGIN_USER_PASSWORD", loginUserPwd);
			} else {
				String pwdEnc = loginUserPwd;
				if (pwdDecode == null) {
					try {
						pwdEnc = CryptoUtil.encrypt(loginUserPwd, aesKey);
					} catch (Exception e) {
						e.printStackTrace();
						// A failed encryption stores null. encrypt also returns null without
						// throwing when the key is not 16 characters.
						pwdEnc = null;
					}
				}
				editor.putString("LOGIN_USER_PASSWORD", pwdEnc);
				editor.putBoolean("LOGIN_USER_PWD_ENC", true);
			}

			editor.commit();
		}
	}

	/**
	 * 设置启动页的显示状态
	 * 
	 * @param showed
	 */
	public static void setStartingGuideShowed(boolean showed) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("STARTING_GUIDE_SHOWED", showed);
		editor.commit();
	}

	/**
	 * 加密后保存用户名
	 * 
	 * @param loginUserName
	 */
	public static void saveLoginUserName(String loginUserName) {

		SharedPreferences.Editor editor = prefs.edit();
		// The marker is written even when the encryption below fails, so getLoginUserName will
		// still try to decrypt.
		editor.putString("LOGIN_USER_NAME_LOG", "1");

		String userNameEnc = null;
		try {
			// Any exception, including one from a null name, leaves userNameEnc null, and null is
			// what gets stored.
			userNameEnc = CryptoUtil.encrypt(loginUserName, aesKey);
		} catch (Exception e) {
			e.printStackTrace();
		}

		editor.putString("LOGIN_USER_NAME", userNameEnc);
		editor.commit();
	}

	/**  
	 * 设置ONE_N城市表已经被创建  
	 * @param created  
	 */
	public static void setOneNCityTableCreated(boolean created) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("ONE_N_CITY_TABLE_HAS_CREATED", created);
		editor.commit();
	}
	
	
	/**  
	 * 是否已经将启动页显示过  
	 * @return true-表示已显示过，无需再次显示，false-表示尚未显示过需要显示 
	 */
	public static boolean isStartingGuideShowed() {
		return prefs.getBoolean("STARTING_GUIDE_SHOWED", false);
	}
	
	
	/**  
	 * 保存登陆状态
	 * @param loginState  
	 */
	public static void setLoginState(String loginState) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("IS_LOGIN", loginState);
		editor.commit();
	}

	
	
	/**
	 * 设置CUS_CENTER城市表已经被创建
	 * 
	 * @param created
	 */
	public static void setCusCenterCityTableCreated(boolean created) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("CUS_CENTER_CITY_TABLE_HAS_CREATED", created);
		editor.commit();
	}

	/**  
	 * ONE_N城市表是否已经被创建 
	 * @return true-表示已创建，无需再次创建，false-表示未创建尚需创建 
	 */
	public static boolean isOneNCityTableCreated() {
		return prefs.getBoolean("ONE_N_CITY_TABLE_HAS_CREATED", false);
	}
	
	/**
	 * CUS_CENTER城市表是否已经被创建
	 * 
	 * @return true-表示已创建，无需再次创建，false-表示未创建尚需创建
	 */
	public static boolean isCusCenterCityTableCreated() {
		return prefs.getBoolean("CUS_CENTER_CITY_TABLE_HAS_CREATED",
				false);
	}
	
	/**
	 * 获取登录用户名，已加密保存的先解密
	 * @return
	 */
	public static String getLoginUserName(){
		
		String loginUserName = null;
		
		String loginUserNameLog = prefs.getString("LOGIN_USER_NAME_LOG", null);
		
		// Names saved with the marker "1" are decrypted; without the marker, LOGIN_USER_NAME is
		// returned exactly as stored.
		if( loginUserNameLog != null && loginUserNameLog.equals("1")){
			
			encryptedLoginUserName = prefs.getString("LOGIN_USER_NAME", null);
			try {
				// decrypt returns null instead of throwing when the text or key is bad, so a
				// failure here yields null.
				loginUserName = CryptoUtil.decrypt(encryptedLoginUserName, aesKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			loginUserName = prefs.getString("LOGIN_USER_NAME", null);
		}
		
		return loginUserName;
	}

	/**  
	 * 读取登陆状态
	 */
	public static String getLoginState() {
		return prefs.getString("IS_LOGIN", null);
	}

	/**  
	 * 判断当前设备Android是否Rooted
	 * @return true-表示当前Android已经Rooted, false-表示当前Android尚未Rooted 
	 */
	public static boolean isDeviceRooted() {
	    if (rootCheckResult == 1) {
	        return true;
	    } else if (rootCheckResult == 0) {
            return false;
        }
	    
		// The device counts as rooted when an su file exists in any of these five directories.
		String[] pathList = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
		
		try {
		    
			for (int i = 0; i < pathList.length; i++) {
			    File f = new File(pathList[i] + "su");
				if (f != null && f.exists()) {
				    rootCheckResult = 1;
					return true;
				}
			}
		} catch (Exception e) {
			
		}

		// Reached when no su file is found or a check throws; both cases cache 0.
		rootCheckResult = 0;
		return false;
	}

	// The callers reach the members above under these names too.

	public static void setPassword(String loginUserPwd) {
		saveLoginPassword(loginUserPwd);
	}

	public static void setUsername(String loginUserName) {
		saveLoginUserName(loginUserName);
	}

	public static String getUsername() {
		return getLoginUserName();
	}

	public static String getLoginFlag() {
		return getLoginState();
	}

	public static boolean isDatabaseReady() {
		// Only the CUS_CENTER table flag is checked; the ONE_N flag plays no part.
		return isCusCenterCityTableCreated();
	}

	/** What the login screen remembers: "1" the name and password, "2" the password, null nothing. */
	public static void setRememberType(String rememberType) {
		prefs.edit().putString("REMEMBER_TYPE", rememberType).commit();
	}

	public static void setLoginFlag(String loginState) {
		setLoginState(loginState);
	}
}
