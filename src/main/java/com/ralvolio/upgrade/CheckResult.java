/*
 * Serializable result of an upgrade check, holding app version info and two lists of upgrade
 * entries for resources and config. getUpgradeList merges the two lists for callers that treat all
 * entries alike.
 */
package com.ralvolio.upgrade;

import java.io.Serializable;
import java.util.ArrayList;

public class CheckResult implements Serializable{
	private ArrayList<UpgradeInfo> config;
	
	public static final int CONFIG_OTHER = 0;
	public static final int CONFIG_SPLASH = CONFIG_OTHER +2;
	public static final int CONFIG_TAB = CONFIG_OTHER +3;
	public static final int CONFIG_BANNER = CONFIG_OTHER +4;
	public static final int CONFIG_FUNC = CONFIG_OTHER +5;
	
	public static final int CONFIG_INTERSTITIAL = CONFIG_OTHER +7;
	
	/**
	 * Values that match upgradeType: 1 means nothing newer, 2 means an update is available, 3
	 * means the update is required.
	 */
	public static final int APK_IS_NEWEST = 1;
	public static final int APK_IS_REMIND = 2;
	public static final int APK_IS_STRONG = 3;
	
	//app 更新信息列表：app信息更新
	public AppInfo appInfo;
	
	//资源更新列表
	private ArrayList<UpgradeInfo> minorResourceList;
	
	/**
	 * Creates either list if it is null, then returns a new list with resource entries first and
	 * config entries after. Adding to the result never changes the stored lists, and with no
	 * entries it returns an empty list, not null.
	 */
	public ArrayList<UpgradeInfo> getUpgradeList(){
		if(minorResourceList==null)minorResourceList = new ArrayList<UpgradeInfo>();
		if(config==null)config = new ArrayList<UpgradeInfo>();
		ArrayList<UpgradeInfo> t = new ArrayList<UpgradeInfo>();
		t.addAll(minorResourceList);
		t.addAll(config);
		return t;
	}
	
	
	public static final int IS_REMIND = 2;
	
	public class UpgradeInfo implements Serializable{
		public String upgradeUrl;
		//    "http//...."
		public int upgradeVerFlag;
		public String upgradeVersion;
		//    "1.10",
		public String upgradeMsg;
		//    "版本说明"
		public int upgradeType;
		//1=没有可更新版本 2=有可更新版本 3=必须更新
	}
	
	public class AppInfo implements Serializable{
		
		public String upgradeUrl;//"http//....",
		public int upgradeType;	//1=没有可更新版本 2=有可更新版本 3=必须更新
		public String upgradeMsg;//"版本说明"
	}
	

	public static final int FLAG_WWW=1;
}
