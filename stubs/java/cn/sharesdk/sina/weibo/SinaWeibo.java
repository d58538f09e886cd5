// Stand-in for ShareSDK's Weibo platform name (share service, not available here).
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
