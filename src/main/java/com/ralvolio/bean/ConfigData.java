package com.ralvolio.bean;

import java.io.Serializable;

/**
 * Plain serializable holder of config strings; every field is public and starts null, so readers
 * must handle unset values.
 */
public class ConfigData implements Serializable {
	/**
	 * URL values are kept exactly as assigned, with no format check.
	 */
	public String URL_BASE;
	public String URL_EHOME_BASE;
	public String URL_IMG_URL;
	public String URL_OPEN;
	public String URL_FACECHECK;
	
	/**
	 * share wechat appid.
	 */
	public String ANDROID_WXSHARE_APPID;
	/**
	 * share qq appid.
	 */
	public String ANDROID_QQSHARE_APPID;

	/**
	 * default tab version.
	 */
	public String DEFAULT_TAB_VERSION;
	/**
	 * default start up page version.
	 */
	public String DEFAULT_STARTUP_VERSION;
	/**
	 * default web page version.
	 */
	public String DEFAULT_WWW_VERSION;
	/**
	 * This is app version number.
	 */
	public String DEFAULT_APK_VERSION;
	/**
	 * This is banner version.
	 */
	public String DEFAULT_BANNER_VERSION;
	/**
	 * 功能配置版本号
	 */
	public String DEFAULT_FUNC_VERSION;
}
